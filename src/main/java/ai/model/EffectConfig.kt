package ai.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * 特效配置
 */
class EffectConfig(
    @c_2("beatingName") private val beatingName: String,
    @c_2("duration") private val duration: Float,
    @c_2("fps") private val fps: Int,
    @c_2("width") private val width: Int,
    @c_2("height") private val height: Int,
    @c_2("userSourceNumber") private val userSourceNumber: Int,
    @c_2("configNumber") private val configNumber: Int,
    @c_2("baseVideo") private val baseVideo: String?,
    @c_2("baseImage") private val baseImage: String?,
    @c_2("imageSquenceList") private val imageSequenceList: List<String>?,
    @c_2("specialEffects") private val specialEffects: List<SpecialEffect>?,
    @c_2("customShader") private val customShader: String?
) {
}
