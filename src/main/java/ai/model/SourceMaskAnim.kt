/*
 * Mask animation read from JSON for a layer's maskAnim: a named path, its time and frame ranges,
 * and whether it plays reversed.
 */
package ai.model

import com.google.gson.annotations.SerializedName

data class SourceMaskAnim(
    @SerializedName("pathName")
    val pathName: String,

    @SerializedName("startTime")
    val startTime: Float,

    @SerializedName("endTime")
    val endTime: Float,

    @SerializedName("startFrame")
    val startFrame: Int,

    @SerializedName("endFrame")
    val endFrame: Int,

    @SerializedName("isReverse")
    val isReverse: Boolean
)
