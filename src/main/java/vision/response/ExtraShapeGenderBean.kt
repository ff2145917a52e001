package vision.response

import com.google.gson.annotations.SerializedName

/** The face shape and gender a catalogue group is for, written as JSON in the node's name or extra. */
data class ExtraShapeGenderBean(
    @SerializedName("shape") val shape: String = "",
    @SerializedName("gender") val gender: String = "",
)
