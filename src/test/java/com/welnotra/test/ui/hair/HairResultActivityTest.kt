package com.welnotra.test.ui.hair

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.welnotra.test.WelnoTra
import com.welnotra.test.common.data.NavigationCenter
import com.zalvilix.ad.AdControlManager
import com.zalvilix.foundation.base.utils.MmkvUtils
import com.zalvilix.foundation.gallery.FakeMediaStore
import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean
import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleConfigBean
import com.zalvilix.foundation.libhttp.http.bean.body.StyleEntrance
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import server.StandInServer
import java.io.File
import java.net.URI
import java.time.Duration
import start.drawFrame
import start.withText

/** HairResultActivity as Trends or the scan report open it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HairResultActivityTest {
    companion object {
        /**
         * Painted as the face in photo() and counted in the drawn frame; a change here changes
         * both what the server sees and what the checks look for.
         */
        private const val SKIN = 0xFFE0AC8C.toInt()

        @JvmStatic
        @BeforeClass
        fun serverUp() {
            // Read only for its side effect: the first access brings the server up before any test
            // opens the activity.
            StandInServer.server
        }
    }

    private val app get() = ApplicationProvider.getApplicationContext<WelnoTra>()
    /**
     * Registered under the real MediaStore authority, so the activity's save lands in media.rows,
     * which the save test reads.
     */
    private val media = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
    private lateinit var activity: HairResultActivity
    private lateinit var controller: ActivityController<HairResultActivity>
    /**
     * Looked up through the activity's own ViewModelProvider on each read, so it is the instance
     * the screen uses; it needs activity to be set.
     */
    private val model get() = ViewModelProvider(activity)[HairViewModel::class.java]

    @Before
    fun setUp() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "hair-device")
        // Frames only as the clock moves: the loading animation repeats without end.
        ShadowChoreographer.setPaused(true)
        // The catalogue modules are enabled once a process; a test's new Application needs them again.
        NavigationCenter::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(NavigationCenter, false)
        // Tests start the activity only once the hairstyle catalogue has arrived from the server.
        NavigationCenter.initialize()
        idleUntil { NavigationCenter.getHairStyle() != null }
        // Cached ads are process-wide and cover the activity they were loaded with: each test loads its own.
        (AdControlManager::class.java.getDeclaredField("adTaskStateMap").apply { isAccessible = true }.get(AdControlManager) as MutableMap<*, *>).clear()
    }

    /**
     * Up to 3000 rounds of 50 ms looper time plus 10 ms real sleep, so background network threads
     * also get wall time; this is at least 30 s real before it fails.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(3000) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        // The state dump reads model only when activity is set, since model cannot be built
        // without it.
        throw AssertionError("condition not reached on " + if (::activity.isInitialized) "${model.uiState.value} ${model.actionState.value} " +
            "${model.imagePathState.value} finishing=${activity.isFinishing} ${composeRoot()?.let { nodes().flatMap { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() } } }}" else "")
    }

    /** A grey 200 x 200 picture, with one skin-coloured face (80 x 100 at 60,60) or none. */
    private fun photo(face: Boolean): String {
        // The face block covers x 60..139 and y 60..159; the hair checks sample just inside its
        // top edge.
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(0xFFC8C8C8.toInt())
        if (face) for (y in 60 until 160) for (x in 60 until 140) bitmap.setPixel(x, y, SKIN)
        // nanoTime in the name gives each photo its own file, so no test reuses another's picture.
        val file = File(app.cacheDir, "photo_${System.nanoTime()}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    private fun style(entrance: StyleEntrance, code: String, gender: String? = "woman") =
        ExtraStyleBean(entrance = entrance, style = ExtraStyleConfigBean(code), gender = gender)

    /**
     * The intent is built by HairResultActivity.start itself, taken from a plain opener, then used
     * to launch the screen under test.
     */
    private fun start(path: String, style: ExtraStyleBean): HairResultActivity {
        val opener = Robolectric.buildActivity(Activity::class.java).setup().get()
        HairResultActivity.start(opener, path, style, "gallery")
        controller = Robolectric.buildActivity(HairResultActivity::class.java, shadowOf(opener).nextStartedActivity).setup()
        activity = controller.get()
        return activity
    }

    /** Ends the screen (and its endless loading animation) so the UI dispatcher is idle for the next test. */
    @After
    fun tearDown() {
        // A test that failed before start() has no controller.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        // Ten 50 ms steps let the destroy callbacks and cancelled work finish on the main looper.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
    }

    /** Waits for a shown result other than [previous]. */
    private fun awaitResult(previous: String = ""): String {
        // A new pick can leave the old path in place until its result arrives; requiring a path
        // other than previous skips that stale value.
        idleUntil { model.uiState.value == HairPanelState.Success && model.imagePathState.value.let { it.isNotEmpty() && it != previous } }
        return model.imagePathState.value
    }

    /**
     * Depth first, root before children, over the unmerged tree so each Text node is found on its
     * own.
     */
    private fun nodes(node: SemanticsNode = composeRoot()!!.semanticsOwner.unmergedRootSemanticsNode): List<SemanticsNode> =
        listOf(node) + node.children.flatMap { nodes(it) }

    /**
     * The first Compose root in the decor view tree, or null before the content is set.
     */
    private fun composeRoot(view: View = activity.window.decorView): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { composeRoot(group.getChildAt(it)) } }

    /**
     * Exact text match; null when no node or no Compose root is present.
     */
    private fun text(text: String) = composeRoot()?.let { nodes() }?.firstOrNull { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == text } }

    /** The pictures of a size (dp) on the screen, left to right. */
    private fun pictures(sizeDp: Int) = nodes().filter { n ->
        n.config.contains(SemanticsProperties.ContentDescription) && Math.abs(n.size.width - sizeDp * activity.resources.displayMetrics.density) < 1.5f
    }.sortedBy { it.boundsInRoot.left }

    @OptIn(ExperimentalComposeUiApi::class)
    private fun tap(node: SemanticsNode, dxDp: Float = 0f) {
        // Pending recompositions and posted work settle before the node's bounds are read.
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        // A view that arrived meanwhile (an ad) moves the layout before the touch is handled.
        composeRoot()!!.measureAndLayoutForTest()
        val at = node.boundsInRoot.center
        // dxDp shifts the touch sideways in dp; density turns it into pixels.
        val x = at.x + dxDp * activity.resources.displayMetrics.density
        val view = composeRoot()!!.view
        val time = SystemClock.uptimeMillis()
        // DOWN and UP 20 ms apart at one point register as a click.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, at.y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, at.y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    private fun pixel(path: String, x: Int, y: Int) = BitmapFactory.decodeFile(path).getPixel(x, y)

    /** The window's pixels, drawn as on a frame. */
    private fun frame(): IntArray {
        val frame = activity.window.decorView.drawFrame()
        return IntArray(frame.width * frame.height).also { frame.getPixels(it, 0, frame.width, 0, 0, frame.width, frame.height) }
    }

    /** How many of these pixels are within 8 of [color] in each channel. */
    private fun IntArray.count(color: Int) = count { p -> listOf(16, 8, 0).all { Math.abs((p shr it and 255) - (color shr it and 255)) <= 8 } }

    @Test
    fun aOneFacePhotoGetsTheHairstyleListAPickedStyleShowsTheServersResultAndNoneOrCloseTheOriginal() {
        start(photo(face = true), style(StyleEntrance.HAIR, "101"))
        val pixie = awaitResult()
        listOf("For you", "Pixie", "Long Layers", "Hairstyle").forEach { assertTrue(it, text(it) != null) }
        // The picture area shows the result: the style's dark hair over the photo.
        val pixieHair = pixel(pixie, 100, 62)
        // Over 1000 window pixels of that colour means the result, not the original, is on screen.
        idleUntil { frame().count(pixieHair) > 1000 }

        tap(text("Long Layers")!!)
        val longLayers = awaitResult(pixie)
        // The server drew the style's dark hair over the top of the face.
        val longLayersHair = pixel(longLayers, 100, 62)
        assertTrue(Color.red(longLayersHair) < 110)

        // The none tile (first in the row) and close each bring back the original photo.
        tap(pictures(65).first())
        idleUntil { model.imagePathState.value == "" }
        // The original is back once skin shows again and no pixel keeps the result's hair colour.
        idleUntil { frame().let { it.count(SKIN) > 1000 && it.count(longLayersHair) == 0 } }
        tap(text("Long Layers")!!)
        // Picking the same style again gives back the same result path.
        assertEquals(longLayers, awaitResult())
        // The first 26 dp picture is close.
        tap(pictures(26).first())
        assertEquals("", model.imagePathState.value)
        assertEquals(HairPanelItem.Footer, model.actionState.value)
    }

    @Test
    fun aPickedColourAVipPickWhileLoadingShowsTheInterstitialSaveGoesToTheGalleryFolderAndShareStartsTheChooser() {
        start(photo(face = true), style(StyleEntrance.COLOR, "c_copper"))
        val result = awaitResult()
        // The hair area above the face took the copper colour.
        val hair = pixel(result, 10, 10)
        assertTrue(Integer.toHexString(hair), Color.red(hair) > Color.blue(hair) + 40)

        // A VIP colour picked while its result loads shows the cached interstitial.
        tap(text("Burgundy")!!)
        // Close is the interstitial's dismiss button.
        idleUntil { activity.window.decorView.withText("Close") != null }
        activity.window.decorView.withText("Close")!!.performClick()
        val burgundy = awaitResult(result)

        // Confirm keeps the result; save stores it and opens the share panel. This user has answered the
        // rate prompt before, so it does not cover the panel a second later.
        MmkvUtils.put("allow_show_rate", false)
        // The last 26 dp picture is confirm.
        tap(pictures(26).last())
        assertEquals(burgundy, model.imagePathState.value)
        idleUntil { text("Save") != null }
        tap(text("Save")!!)
        assertEquals("Saved to gallery", ShadowToast.getTextOfLatestToast())
        val saved = File(media.rows.single()["_data"] as String)
        assertEquals(File(Environment.getExternalStorageDirectory(), "Pictures/LOOX"), saved.parentFile)
        // Widths are compared because the saved copy may be encoded differently from the result
        // file.
        assertEquals(BitmapFactory.decodeFile(burgundy).width, BitmapFactory.decodeFile(saved.path).width)
        assertEquals(HairPanelItem.Header, model.actionState.value)

        // More shares the picture through the FileProvider chooser.
        tap(pictures(60).last())
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val stream = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The shared stream must hold exactly as many bytes as the result file.
        assertEquals(File(burgundy).length(), app.contentResolver.openInputStream(stream)!!.use { it.readBytes().size.toLong() })
        // The panel carries its native banner.
        idleUntil { activity.window.decorView.withText("Ad") != null }
    }

    @Test
    fun backWithAnUnsavedResultAsksStayKeepsItAndExitFinishes() {
        // The stored gender picks the men's list for a style that names none.
        MmkvUtils.put("user_gender", "man")
        start(photo(face = true), style(StyleEntrance.HAIR, "201", gender = null))
        val result = awaitResult()
        assertTrue(text("Crew Cut") != null && text("Pixie") == null)

        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { text("Your work has not been saved") != null }
        tap(text("Stay")!!)
        idleUntil { text("Your work has not been saved") == null }
        assertEquals(result, model.imagePathState.value)
        assertFalse(activity.isFinishing)

        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { text("Exit") != null }
        tap(text("Exit")!!)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPhotoWithoutAFaceFinishesWithResult100() {
        start(photo(face = false), style(StyleEntrance.HAIR, "101"))
        idleUntil { activity.isFinishing }
        // 100 is the result code this screen sets when the photo holds no face.
        assertEquals(100, shadowOf(activity as Activity).resultCode)
        assertEquals("Please select a photo that includes a face", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aServerFailureShowsTheRetryDialogAndRetrySucceeds() {
        // The port is kept so the server can come back where the clients already point.
        val port = StandInServer.server.port
        StandInServer.server.stop()
        try {
            start(photo(face = true), style(StyleEntrance.HAIR, "102"))
            idleUntil { text("Something went wrong, please try again") != null }
        } finally {
            // The restart runs in finally so later tests still have a server even if the wait
            // above failed; every configured base URL host is served again.
            val hosts = listOf(AppConfig.baseUrl(), AppConfig.releaseBaseUrl(), AppConfig.basicBaseUrl(),
                AppConfig.graphicBaseUrl(), AppConfig.desBaseUrl(), AppConfig.navigationBaseUrl()).map { URI(it).host }.distinct()
            BackendServer.start(port, *hosts.toTypedArray())
        }
        tap(text("Retry")!!)
        assertNotEquals("", awaitResult())
        assertNull(text("Something went wrong, please try again"))
    }
}
