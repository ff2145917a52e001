package vision.response

/** The answer of hair_color and cross_dress: an [ApiResponse] that carries a [GraphicCommonResp]. */
class GraphicsResultCommonResp : ApiResponse<GraphicCommonResp>()
