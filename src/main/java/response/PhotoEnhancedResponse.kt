package response

import com.google.gson.annotations.SerializedName

/** Answer of the cloud definition_enhance endpoint: the URL of the enhanced picture. */
data class PhotoEnhancedResponse(
    @SerializedName("result_url") val resultUrl: String? = null
)
