package ai.model

import com.google.gson.annotations.SerializedName as c_2

open class FrameData(
    @c_2("rotaion")
    var rotation: Float = 0f,
    @c_2("positionX") var positionX: Float = 0.5f,
    @c_2("positionY") var positionY: Float = 0.5f,

    @c_2("scaleX") var scaleX: Float = 1.0f,
    @c_2("scaleY") var scaleY: Float = 1.0f,
    @c_2("alpha") var alpha: Float = 1.0f
) {
    /**
     * Keys keep the spelling "rotaion"; the property names differ from their keys.
     */
    @c_2("rotaionX")
    private var rotationX: Float = 0f
    @c_2("rotaionY")
    private var rotationY: Float = 0f
    @c_2("positionZ") private var positionZ: Float = 0f

    @c_2("scaleZ") private var scaleZ: Float = 1.0f
}
