package ai.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * 视频控制参数
 */
data class FaceMorphing (
    @c_2("morphing_result_type") val morphingResultType: String,
    @c_2("morphing_mode") val morphingMode: String,
    @c_2("video_transform_steps") val videoTransformSteps: Int,
    @c_2("video_transform_ratio") val videoTransformRatio: Float,
    @c_2("video_prev_steps") val videoPrevSteps: Int,
    @c_2("video_last_steps") val videoLastSteps: Int,
    @c_2("video_loop") val videoLoop: Int,
    @c_2("video_fps") val videoFps: Int,
    @JvmField val resultMultilingual: Map<String, Map<String, String?>?>
)
