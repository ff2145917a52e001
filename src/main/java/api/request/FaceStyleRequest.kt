/*
 * Gson request body whose four fields all have defaults, so FaceStyleRequest() alone is valid.
 */
package api.request

import com.google.gson.annotations.SerializedName

class FaceStyleRequest(
    @SerializedName("async") val async: Int = 0,
    @SerializedName("image_url") val imageUrl: String = "",
    @SerializedName("only_face") val onlyFace: Int = 0,
    @SerializedName("style") val style: Int = 1
)
