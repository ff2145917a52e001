package ai.model

import com.google.gson.annotations.SerializedName

/**
 * 人脸属性编辑
 */
data class FaceEditData(
    @SerializedName("type") val type: Int,
    @SerializedName("coeff") val coeff: String?,
    @SerializedName("targetAge") val targetAge: String?,
    @SerializedName("style") val style: Int?,
    @SerializedName("ratio") val ratio: Float?,
    @SerializedName("removeBackground") val removeBackground: Boolean?
)
