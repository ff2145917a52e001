package ai.model

import com.google.gson.annotations.SerializedName

/** 图片进化 */
data class ImageEvolutionData(
    @SerializedName("model_tag")
    val modelTag: Int,//模型类型：1：古今人，2：不同性别，3：不同年龄，4：面容相似，5：面相进化

    @SerializedName("faceAgingImgSourceIndex")
    val faceAgingImgSourceIndex: Int?,//需要生成碱面效果的图片
    @SerializedName("fatherImgSourceIndex")
    val fatherImgSourceIndex: Int?, //father image source index

    @SerializedName("motherImgSourceIndex")
    val motherImgSourceIndex: Int?, //mothser image source index

    @SerializedName("baby_template_code")
    val babyTemplateCode: String?,
    @SerializedName("apperence_slider")
    val apperenceSlider: Float?, //相似度

    @SerializedName("gender")
    val gender: Int?,//性别 Int?【Female = 0、Male = 1、Alternative = 2】

    @SerializedName("img_width")
    val imgWidth: Int?,

    @SerializedName("img_height")
    val imgHeight: Int?,

    @SerializedName("prompt")
    val prompt: String?,

    @SerializedName("negative_prompt")
    val negativePrompt: String?,

    @SerializedName("target_age")
    val targetAge: Int?,

    @SerializedName("seed")
    val seed: Long?,

    @SerializedName("faceList")
    val faceList: List<String>?,//换脸图列表

    @SerializedName("babyCodesWithEthnicity")
    val babyCodesWithEthnicity: Map<String, List<String>>?,

    @SerializedName("babyGender")
    val babyGender: String?,

)
