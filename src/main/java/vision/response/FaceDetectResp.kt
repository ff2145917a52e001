package vision.response

import com.google.gson.annotations.SerializedName

/** Answer of face_detect; [output] is a JSON string that parses into [FaceDetectResult]. */
data class FaceDetectResp(
    @SerializedName("output") val output: String? = null
)
