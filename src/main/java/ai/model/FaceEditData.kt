package ai.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * 人脸属性编辑
 */
data class FaceEditData(
    @c_2("type") val type: Int,
    @c_2("coeff") val coeff: String?,
    @c_2("targetAge") val targetAge: String?,
    @c_2("style") val style: Int?,
    @c_2("ratio") val ratio: Float?,
    @c_2("removeBackground") val removeBackground: Boolean?
)
