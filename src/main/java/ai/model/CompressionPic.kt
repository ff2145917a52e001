package ai.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only totalResolution is public; quality still counts in equals, hashCode and toString.
 */
data class CompressionPic(
    @c_2("totalResolution") val totalResolution: Int,
    @c_2("quality") private val quality: Float
)
