package vision.response

import com.google.gson.annotations.SerializedName

/** Answer of face_morphing: the result URL and a JSON string with [AttachInfo]. */
data class AnimalVideoResponse(
    @SerializedName("result_url") val resultUrl: String? = null,
    @SerializedName("attach_info") val attachInfo: String? = null
)

/** What face_morphing attaches to its result. */
data class AttachInfo(
    @SerializedName("animal_name") val animalName: String? = null
)
