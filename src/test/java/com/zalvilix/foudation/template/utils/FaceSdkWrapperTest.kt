/*
 * Draws bitmaps with zero, one or two skin-toned patches on a dark ground. Checks that
 * FaceSdkWrapper.detectFace reports the face count to its success callback, or "no face" to its
 * failure callback.
 */
package com.zalvilix.foudation.template.utils

import android.app.Application
import android.graphics.Bitmap
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The on-device face check: faces found in a bitmap reach onSuccess, none reaches onFail. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FaceSdkWrapperTest {

    private fun picture(faces: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(0xFF202840.toInt())
        for (face in 0 until faces) {
            // Face n covers x from 20+80n to 79+80n and y from 40 to 129, a 60 x 90 patch. Two
            // faces therefore sit apart at x 20–79 and 100–159 within the 240-wide bitmap.
            for (y in 40 until 130) for (x in 20 + face * 80 until 80 + face * 80) bitmap.setPixel(x, y, 0xFFE0A080.toInt())
        }
        return bitmap
    }

    private fun detect(bitmap: Bitmap): String {
        var outcome = ""
        FaceSdkWrapper.detectFace(bitmap, { outcome = "faces:${it.size}" }, { outcome = it })
        // Runs any callbacks posted to the main looper before outcome is read.
        shadowOf(Looper.getMainLooper()).idle()
        return outcome
    }

    @Test
    fun countsTheFacesAndReportsAPictureWithoutOneAsAFailure() {
        assertEquals("faces:1", detect(picture(1)))
        assertEquals("faces:2", detect(picture(2)))
        assertEquals("no face", detect(picture(0)))
    }
}
