/*
 * Gson model of a frame's transform and alpha. Constructor defaults centre the position at 0.5,
 * with scale 1, rotation 0 and alpha 1. The Z and X/Y rotation fields are private.
 */
package ai.model

import com.google.gson.annotations.SerializedName

open class FrameData(
    @SerializedName("rotaion")
    var rotation: Float = 0f,
    @SerializedName("positionX") var positionX: Float = 0.5f,
    @SerializedName("positionY") var positionY: Float = 0.5f,

    @SerializedName("scaleX") var scaleX: Float = 1.0f,
    @SerializedName("scaleY") var scaleY: Float = 1.0f,
    @SerializedName("alpha") var alpha: Float = 1.0f
) {
    /**
     * The JSON keys are "rotaion", "rotaionX" and "rotaionY" as written, and payloads must use
     * these exact spellings.
     */
    @SerializedName("rotaionX")
    private var rotationX: Float = 0f
    @SerializedName("rotaionY")
    private var rotationY: Float = 0f
    @SerializedName("positionZ") private var positionZ: Float = 0f

    @SerializedName("scaleZ") private var scaleZ: Float = 1.0f
}
