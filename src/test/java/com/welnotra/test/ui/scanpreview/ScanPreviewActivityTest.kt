package com.welnotra.test.ui.scanpreview

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.welnotra.test.common.CacheDirResolver
import com.welnotra.test.ui.scanresult.ScanActivity
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

/** The scan preview asks for the camera, captures through the camera stand-in and checks for one face. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanPreviewActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun serverUp() {
            StandInServer.server
        }
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Up to 600 rounds, at least 6 s of real time; it never fails itself, so callers assert
     * afterwards.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(600) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** The preview binds, and the wall clock passes the shutter's 800 ms throttle. */
    private fun passShutterThrottle() {
        // Real sleep, since the throttle runs on the wall clock and looper time alone would not
        // pass it.
        Thread.sleep(850)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** A camera input picture: [faces] skin-coloured face blocks on a dark background. */
    private fun cameraSees(faces: Int) {
        // Each face is a 120 x 180 block starting at x 40 + 160 per face; two faces sit at 40..159
        // and 200..319.
        val bitmap = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(0xFF202840.toInt())
        for (face in 0 until faces) {
            for (y in 80 until 260) for (x in 40 + face * 160 until 160 + face * 160) bitmap.setPixel(x, y, 0xFFE0A080.toInt())
        }
        val input = File(app.cacheDir, "camera-input-$faces.png")
        input.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The camera reads its captured picture from the file named by this property.
        System.setProperty(AppConfig.CAMERA_INPUT_PROPERTY, input.absolutePath)
    }

    private fun openGranted(intent: Intent = Intent(app, ScanPreviewActivity::class.java)): ActivityScenario<ScanPreviewActivity> {
        // Granted before launch so no permission request is made.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        return ActivityScenario.launch<ScanPreviewActivity>(intent).also { passShutterThrottle() }
    }

    private fun shoot() {
        compose.onNodeWithContentDescription("take photo").performClick()
    }

    @Test
    fun refusedCameraShowsTheRationaleWhoseButtonOpensTheAppSettings() {
        // No grant here: the launch requests the camera, and the test answers with a denial.
        val scenario = ActivityScenario.launch(ScanPreviewActivity::class.java)
        scenario.onActivity { activity ->
            val request = shadowOf(activity).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        }
        val settings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", app.packageName, null))
        // Without a resolver for the settings intent, the start below would have no target.
        shadowOf(app.packageManager).addResolveInfoForIntent(settings, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "AppDetails" }
        })

        compose.onNodeWithText("Loox needs permission to your camera").assertExists()
        compose.onNodeWithText("Go to settings").performClick()

        val started = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        assertEquals(settings.data, started.data)
    }

    @Test
    fun oneFaceCaptureOpensTheScanWithThePhotoAndTheChosenFaceType() {
        cameraSees(1)
        openGranted()
        // The heart shape picked here comes back as the "Heart" face type extra.
        compose.onNodeWithContentDescription("heart").performClick()
        shoot()

        var started: Intent? = null
        // nextStartedActivity takes the intent off the queue, so it is kept in started on the
        // first hit.
        idleUntil { shadowOf(app).nextStartedActivity?.also { started = it } != null }

        assertEquals(ScanActivity::class.java.name, started!!.component!!.className)
        assertEquals("Heart", started!!.getStringExtra("key_face_type"))
        val photo = File(started!!.getStringExtra("key_photo_path")!!)
        assertEquals(CacheDirResolver.getCaptureDir(app), photo.parentFile)
        // Four digits, five dash-separated two-digit groups, then a three-digit group, with a .jpg
        // suffix.
        assertTrue(photo.name, photo.name.matches(Regex("""\d{4}(-\d\d){5}-\d{3}\.jpg""")) && photo.length() > 0)
    }

    @Test
    fun openedWithoutBackItShowsNoBackKeepsBackPressesAndClosesWhenTheScanOpens() {
        cameraSees(1)
        val scenario = openGranted(Intent(app, ScanPreviewActivity::class.java).putExtra("key_can_go_back", false))
        // The only "page back" node left is the lens switch.
        compose.onAllNodesWithContentDescription("page back").assertCountEquals(1) // the lens switch only
        lateinit var preview: ScanPreviewActivity
        scenario.onActivity { preview = it; it.onBackPressed() }
        assertFalse(preview.isFinishing)
        shoot()

        var started: Intent? = null
        idleUntil { shadowOf(app).nextStartedActivity?.also { started = it } != null }

        // The no-back choice is passed on to the scan as can_go_back.
        assertFalse(started!!.getBooleanExtra("can_go_back", true))
        assertTrue(preview.isFinishing)
    }

    @Test
    fun noFaceTwoFacesAndASaveErrorEachShowTheirMessageAndOpenNothing() {
        openGranted()
        for ((input, message) in listOf(
            0 to "Please select a photo that includes a face",
            2 to "Please select a photo that includes only one face",
            -1 to "Failed to save",
        )) {
            // -1 points the camera at a file that does not exist, which ends in the save error.
            if (input < 0) System.setProperty(AppConfig.CAMERA_INPUT_PROPERTY, File(app.cacheDir, "missing.png").path) else cameraSees(input)
            shoot()
            idleUntil { ShadowToast.getTextOfLatestToast() == message }
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(app).nextStartedActivity)
            // The shutter ignores another shot until its throttle has passed.
            passShutterThrottle()
        }
    }
}
