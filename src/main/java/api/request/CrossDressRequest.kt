/*
 * Gson request body for a cross-dress image edit, in which imageUrl is the only field without a
 * default and async defaults to 0.
 */
package api.request

import com.google.gson.annotations.SerializedName

/**
 * Every other field is nullable and defaults to null, so callers set only the options that a given
 * call needs.
 */
data class CrossDressRequest(
    @SerializedName("async") val async: Int = 0,
    @SerializedName("image_url") val imageUrl: String,
    @SerializedName("customised_id") val customisedId: String? = null,
    @SerializedName("mask_url") val maskUrl: String? = null,
    @SerializedName("prompt") val prompt: String? = null,
    @SerializedName("hair_style") val hairStyle: Int? = null,
    @SerializedName("cloth_style") val clothStyle: Int? = null,
    @SerializedName("auto_mask_type") val autoMaskType: String? = null,
    @SerializedName("face_id") val faceId: Int? = null,
    @SerializedName("seed") val seed: Long? = null,
    @SerializedName("style_url") val styleUrl: String? = null,
    @SerializedName("denoising_strength") val denoisingStrength: Float? = null,
    @SerializedName("baseimg_strength") val baseimgStrength: Float? = null
)
