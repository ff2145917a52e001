package vision.response

/** The answer of dynamic_face: the error fields with a [GraphicCommonResp] as its data. */
class ErrorDataResponse : ApiResponse<GraphicCommonResp>()
