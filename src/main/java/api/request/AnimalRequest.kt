/*
 * Gson-serializable request body for an image-to-animal morphing call, where each field maps to a
 * snake_case JSON key through @SerializedName.
 */
package api.request

import com.google.gson.annotations.SerializedName

/**
 * Only async has a default, 0, so every other field must be supplied by the caller.
 */
data class AnimalRequest(
    @SerializedName("async") val async: Int = 0,
    @SerializedName("image_url") val imageUrl: String,
    @SerializedName("morphing_result_type") val morphingResultType: String,
    @SerializedName("morphing_mode") val morphingMode: String,
    @SerializedName("video_transform_steps") val videoTransformSteps: Int,
    @SerializedName("video_transform_ratio") val videoTransformRatio: Float,
    @SerializedName("video_prev_steps") val videoPrevSteps: Int,
    @SerializedName("video_last_steps") val videoLastSteps: Int,
    @SerializedName("video_loop") val videoLoop: Int,
    @SerializedName("video_fps") val videoFps: Int
)
