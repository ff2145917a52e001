package vision.response

import com.google.gson.annotations.SerializedName

/** The faces face_detect found: one entry of [attrs] per face. */
data class FaceDetectResult(
    @SerializedName("attrs") val attrs: List<FaceAttr>? = null
) {
    /**
     * A field missing from the JSON stays null.
     */
    data class FaceAttr(
        @SerializedName("gender") val gender: String? = null,
        @SerializedName("ethnicity") val ethnicity: String? = null
    )
}
