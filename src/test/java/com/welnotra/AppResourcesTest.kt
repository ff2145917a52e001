/*
 * Checks that string and drawable resources resolve both from the app's own R and from a library's
 * R class. It also checks that Gson writes HairColorData under its wire names rather than its
 * Kotlin property names.
 */
package com.welnotra

import ai.model.HairColorData
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppResourcesTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun stringsAndDrawablesResolveFromTheAppResources() {
        assertEquals("What's your gender?", context.getString(R.string.what_s_your_gender))
        // This string comes from the gallery library's R class, not the app's.
        assertEquals("All", context.getString(com.zalvilix.foundation.gallery.R.string.gallery_lib_all))
        val drawable = context.getDrawable(R.drawable.bg_celebrities)!!
        // A positive intrinsic width shows the drawable was actually decoded, not only that its id
        // resolved.
        assertTrue(drawable.intrinsicWidth > 0)
    }

    @Test
    fun modelsSerializeUnderTheirWireNames() {
        val json = Gson().toJson(HairColorData("c01", 1f, null, null))
        assertTrue(json, json.contains("\"style_code\":\"c01\"") && json.contains("\"h_ratio\":1.0"))
    }
}
