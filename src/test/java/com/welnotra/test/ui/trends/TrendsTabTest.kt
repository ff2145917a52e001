/*
 * Exercises HomeActivity's Trends tab through a Compose rule on a 360 by 760 dp screen. It checks
 * which style cards show for the stored gender, how the gender toggle changes them, and how
 * picking a style leads through the photo dialog to HairResultActivity. openTrends() seeds MMKV
 * and the home state, waits for NavigationCenter's catalogue, then taps the tab. tap() and until()
 * advance the main looper and the Compose clock together in 50 ms steps. Gallery and camera
 * answers are fed back with receiveResult, and the started HairResultActivity intent is read
 * through HairStart.
 */
package com.welnotra.test.ui.trends

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.welnotra.test.common.data.NavigationCenter
import com.welnotra.test.ui.hair.HairResultActivity
import com.welnotra.test.ui.home.HomeActivity
import com.welnotra.test.ui.home.HomeState
import com.welnotra.test.ui.home.HomeStateHolder
import com.welnotra.test.ui.home.HomeViewModel
import com.zalvilix.foundation.base.utils.AppUtil
import com.zalvilix.foundation.base.utils.MmkvUtils
import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import server.StandInServer
import java.io.File
import java.time.Duration
import kotlin.math.roundToInt

/** The Trends tab of HomeActivity against the stand-in server's catalogue. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
class TrendsTabTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun serverUp() {
            // The first access of StandInServer.server happens here, once, before any test of the
            // class.
            StandInServer.server
        }
    }

    @get:Rule
    val rule = createAndroidComposeRule<HomeActivity>()

    /**
     * 400 steps of 50 ms give about 20 s of looper and Compose time. The closing assertTrue checks
     * once more after the last step, so a condition met on that step still passes.
     */
    private fun until(done: () -> Boolean) {
        repeat(400) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // The Compose clock does not advance by itself here, so it is moved by hand along with
            // the looper for animations and delays in the composition to progress.
            rule.mainClock.advanceTimeBy(50)
            Thread.sleep(10)
        }
        assertTrue("timed out", done())
    }

    /**
     * Matches a node only when its whole Text list is that one string. A node that carries the
     * string among several text entries does not count.
     */
    private fun shows(text: String) = rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Text,
        listOf(AnnotatedString(text)))).fetchSemanticsNodes().isNotEmpty()

    private fun tap(text: String) {
        // Waits for the text first, because performClick on a node that is not there yet fails at
        // once.
        until { shows(text) }
        rule.onAllNodesWithText(text).onFirst().performClick()
    }

    /** Home with the stored gender, no rate prompt, the catalogue loaded, then the Trends tab. */
    private fun openTrends(gender: String, instructionSeen: Boolean = true) {
        MmkvUtils.put("user_gender", gender)
        // The key says whether the instruction should still show, so it holds the inverse of
        // instructionSeen.
        MmkvUtils.put("key_show_photo_instruction_dialog", !instructionSeen)
        MmkvUtils.put("allow_show_rate", false)
        HomeStateHolder.setMutableState(HomeState.Idle)
        // Waits until NavigationCenter holds at least 7 extra styles before the tab is opened.
        until { NavigationCenter.getExtraStyles().size >= 7 }
        tap("Trends")
    }

    /**
     * Writes a blank 64x64 PNG under the given name in AppUtil.cacheDirectory and returns that
     * file.
     */
    private fun picture(name: String) = File(AppUtil.cacheDirectory, name).apply {
        outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun hairResultStarted(): HairStart {
        val activity = shadowOf(rule.activity)
        // peek leaves the intent queued, so the loop can wait until the next start is
        // HairResultActivity. The intent is then taken with nextStartedActivityForResult.
        until { activity.peekNextStartedActivityForResult()?.intent?.component?.className == HairResultActivity::class.java.name }
        return HairStart(activity.nextStartedActivityForResult.intent)
    }

    /**
     * Getters read the extras when called, so a missing path fails only when path is used.
     */
    private class HairStart(val intent: Intent) {
        val path get() = intent.getStringExtra("key_origin_path")!!
        val style get() = intent.getSerializableExtra("key_style_config") as ExtraStyleBean
        val from get() = intent.getStringExtra("key_image_from")
    }

    @Test
    fun cardsOfTheStoredGenderAndTheToggleChangesThemAndTellsHome() {
        openTrends("woman")
        until { shows("Pixie") }
        assertTrue(shows("Long Layers"))
        assertTrue(!shows("Crew Cut"))

        // 28 dp converted to pixels. The gender icon is matched as a node with an empty content
        // description and exactly this square size.
        val side = (28 * rule.activity.resources.displayMetrics.density).roundToInt()
        rule.onAllNodes(SemanticsMatcher("the gender icon") {
            it.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() } == listOf("") && it.size.width == side && it.size.height == side
        }).onFirst().performClick()
        until { shows("Crew Cut") }
        assertTrue(shows("Side Part"))
        assertTrue(!shows("Pixie"))
        val home = ViewModelProvider(rule.activity)[HomeViewModel::class.java]
        // The ViewModel's gender changes after the tap, so it is awaited before MMKV is checked
        // for the stored value.
        until { home.genderState.value == "man" }
        assertEquals("man", MmkvUtils.getString("user_gender"))

        // The settings drawer's switch reaches Trends too: "other" shows every category, colours too.
        home.switchGender()
        until { shows("Copper") }
        assertTrue(shows("Pixie") && shows("Crew Cut"))
    }

    @Test
    fun galleryPickOpensHairResultWithTheCopiedPictureAndResult100ReopensTheDialog() {
        openTrends("woman", instructionSeen = false)
        tap("Pixie")
        // The first time, the photo instruction shows before the dialog.
        tap("Get started")
        val activity = shadowOf(rule.activity)

        // A picture that can't be read: the toast, nothing opens.
        tap("Gallery")
        // The picker's request is answered with a file URI that does not exist, so no picture can
        // be read.
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(File(AppUtil.cacheDirectory, "missing.png"))))
        until { ShadowToast.getTextOfLatestToast() == "There are no pictures" }
        // null means no HairResultActivity start was queued after the failed pick.
        assertEquals(null, activity.peekNextStartedActivityForResult())

        tap("Pixie")
        tap("Gallery")
        val picked = picture("gallery-pick.png")
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val started = hairResultStarted()
        assertEquals("Pixie", started.style.name)
        assertEquals("album", started.from)
        // The started path differs from the picked file yet is non-empty, so HairResultActivity
        // receives a copy of the picture.
        assertNotEquals(picked.absolutePath, started.path)
        assertTrue(File(started.path).length() > 0)

        // No face there: result 100 reopens the dialog.
        assertTrue(!shows("Take photo from"))
        // Result code 100 with no data, delivered for the HairResultActivity request.
        activity.receiveResult(started.intent, 100, null)
        until { shows("Take photo from") }
    }

    @Test
    fun cameraWithThePermissionOpensHairResultWithThePhoto() {
        // CAMERA is granted before the tab opens, so tapping Camera goes straight to the capture
        // intent.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.CAMERA)
        openTrends("man")
        tap("Crew Cut")
        tap("Camera")
        val activity = shadowOf(rule.activity)
        val camera = activity.nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // A picture is written under the EXTRA_OUTPUT uri's last path segment in the cache
        // directory, and RESULT_OK comes back with null data.
        picture(output.lastPathSegment!!)
        activity.receiveResult(camera, Activity.RESULT_OK, null)

        val started = hairResultStarted()
        assertEquals("Crew Cut", started.style.name)
        assertEquals("camera", started.from)
        assertTrue(File(started.path).length() > 0)
    }

    @Test
    fun cameraPermissionRefusedShowsThePromptThatLeadsToSettings() {
        openTrends("man")
        tap("Crew Cut")
        tap("Camera")
        val request = shadowOf(rule.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // The permission request is answered as denied by calling onRequestPermissionsResult
        // directly with the request's own code and permissions.
        rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))

        tap("Go to settings")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(rule.activity).nextStartedActivity.action)
        // After Go to settings, the prompt's text is no longer shown.
        assertTrue(!shows("Loox needs permission to your camera"))
    }

    @Test
    fun aCardTappedAfterAnEntryIsInsertedBeforeItReportsItsOwnStyle() {
        // A snapshot state list, so inserting into it recomposes StyleItemList.
        val styles = mutableStateListOf(ExtraStyleBean(name = "Pixie"), ExtraStyleBean(name = "Bob"))
        val tapped = mutableListOf<String?>()
        rule.runOnUiThread { rule.activity.setContent { StyleItemList("Styles", styles) { tapped += it.name } } }
        tap("Bob")
        // Crop goes in at index 0, ahead of Pixie and Bob. The second tap on Bob must still report
        // Bob, not whichever style now sits at Bob's former position.
        styles.add(0, ExtraStyleBean(name = "Crop"))
        tap("Bob")
        assertEquals(listOf("Bob", "Bob"), tapped)
    }
}
