package vision.response

import com.google.gson.annotations.SerializedName

/** Answer of the cloud colourize endpoint: the URL of the coloured picture. */
data class CloudColorizeResp(
    @SerializedName("image") val image: String? = null
)
