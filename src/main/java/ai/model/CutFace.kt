package ai.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * 剪辑参数
 */
data class CutFace(@c_2("faceRatio") val faceRatio: Float,
                   @c_2("faceScale") val faceScale: Float,
                   @c_2("centerOffsetX") val centerOffsetX: Float?,
                   @c_2("centerOffsetY") val centerOffsetY: Float?)
