package ai.model

import com.google.gson.annotations.SerializedName

/**
 * 视频控制参数
 */
data class FaceMorphing (
    @SerializedName("morphing_result_type") val morphingResultType: String,
    @SerializedName("morphing_mode") val morphingMode: String,
    @SerializedName("video_transform_steps") val videoTransformSteps: Int,
    @SerializedName("video_transform_ratio") val videoTransformRatio: Float,
    @SerializedName("video_prev_steps") val videoPrevSteps: Int,
    @SerializedName("video_last_steps") val videoLastSteps: Int,
    @SerializedName("video_loop") val videoLoop: Int,
    @SerializedName("video_fps") val videoFps: Int,
    @JvmField val resultMultilingual: Map<String, Map<String, String?>?>
)
