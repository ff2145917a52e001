/*
 * Gson payload pairing a total resolution with a private quality value.
 */
package ai.model

import com.google.gson.annotations.SerializedName

data class CompressionPic(
    @SerializedName("totalResolution") val totalResolution: Int,
    @SerializedName("quality") private val quality: Float
)
