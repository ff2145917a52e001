package ai.model

import com.google.gson.annotations.SerializedName

/**
 * 特效配置
 */
class EffectConfig(
    @SerializedName("beatingName") private val beatingName: String,
    @SerializedName("duration") private val duration: Float,
    @SerializedName("fps") private val fps: Int,
    @SerializedName("width") private val width: Int,
    @SerializedName("height") private val height: Int,
    @SerializedName("userSourceNumber") private val userSourceNumber: Int,
    @SerializedName("configNumber") private val configNumber: Int,
    @SerializedName("baseVideo") private val baseVideo: String?,
    @SerializedName("baseImage") private val baseImage: String?,
    @SerializedName("imageSquenceList") private val imageSequenceList: List<String>?,
    @SerializedName("specialEffects") private val specialEffects: List<SpecialEffect>?,
    @SerializedName("customShader") private val customShader: String?
) {
}
