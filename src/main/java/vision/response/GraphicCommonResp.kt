package vision.response

import com.google.gson.annotations.SerializedName

/** Result of a graphics effect: where the produced picture or video can be fetched. */
data class GraphicCommonResp(
    @SerializedName("result_url") val resultUrl: String? = null
)
