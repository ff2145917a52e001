package com.zalvilix.foudation.template.config

import android.graphics.Rect

/**
 * A face box in the coordinates of the picture it was found on (sourceWidth x sourceHeight).
 */
class FaceRect(val sourceWidth: Int, val sourceHeight: Int) {
    var left = 0
    var top = 0
    var right = 0
    var bottom = 0

    val area: Int get() = (right - left) * (bottom - top)

    /**
     * Example: box 10,20,110,140 found on a 640x480 picture gives "10,20,110,140/640,480". The
     * source size is part of the key.
     */
    fun toSpecKey(): String = "$left,$top,$right,$bottom/$sourceWidth,$sourceHeight"

    /** The box in a picture of width x height showing the same image. */
    fun scaledTo(width: Int, height: Int): Rect = Rect(
        left * width / sourceWidth, top * height / sourceHeight,
        right * width / sourceWidth, bottom * height / sourceHeight
    )
}

/** A detected face: its box and the size and orientation of the picture it was found on. */
class FaceData(val rect: FaceRect, val imageWidth: Int, val orientation: Int, val imageHeight: Int)
