/*
 * Gson request body shared by several image-generation modes, told apart by the required modelTag.
 * Only async and modelTag are required. Face-aging, parent-image, baby-template and
 * generation-tuning fields are all nullable, so each caller sets only the fields its mode uses.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class ImageEvolutionRequest(
    @SerializedName("async") val async: Int,
    @SerializedName("model_tag") val modelTag: Int,
    
    @SerializedName("face_aging_url") val faceAgingUrl: String? = null,
    @SerializedName("father_img_url") val fatherImgUrl: String? = null,
    @SerializedName("mother_img_url") val motherImgUrl: String? = null,
    @SerializedName("baby_template_code") val babyTemplateCode: String? = null,
    
    @SerializedName("appearance_slider") val appearanceSlider: Float? = null,
    @SerializedName("gender") val gender: Int? = null,
    @SerializedName("img_width") val imgWidth: Int? = null,
    @SerializedName("img_height") val imgHeight: Int? = null,
    @SerializedName("prompt") val prompt: String? = null,
    @SerializedName("negative_prompt") val negativePrompt: String? = null,
    @SerializedName("target_age") val targetAge: Int? = null,
    @SerializedName("seed") val seed: Long? = null,
) {
    /**
     * An empty companion object lets extension functions be declared on
     * ImageEvolutionRequest.Companion and called on the class name.
     */
    companion object
}
