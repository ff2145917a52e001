package ai.model

import com.google.gson.annotations.SerializedName

/**
 * 剪辑参数
 */
data class CutFace(@SerializedName("faceRatio") val faceRatio: Float,
                   @SerializedName("faceScale") val faceScale: Float,
                   @SerializedName("centerOffsetX") val centerOffsetX: Float?,
                   @SerializedName("centerOffsetY") val centerOffsetY: Float?)
