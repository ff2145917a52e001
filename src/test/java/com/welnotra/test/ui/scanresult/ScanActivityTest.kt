package com.welnotra.test.ui.scanresult

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.click
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.welnotra.test.common.CacheDirResolver
import com.welnotra.test.common.data.NavigationCenter
import com.zalvilix.foundation.base.utils.MmkvUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import server.StandInServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun serverUp() {
            // Read only for its side effect, so the server is up before the first test of the
            // class runs.
            StandInServer.server
        }
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun device() {
        // A fixed ANDROID_ID, so every run of these tests reports the same device.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "scan-device")
        // Consent not yet given: the first scan in a test asks for it unless the test stores true
        // itself.
        MmkvUtils.put("has_agree_upload", false)
        // "woman" selects the women's styles and celebrities that the report checks expect.
        MmkvUtils.put("user_gender", "woman")
        // NavigationCenter and CacheDirResolver outlive each test's Application: this one loads the
        // catalogue again (its modules are enabled once) and has a cache folder of its own.
        NavigationCenter::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        // Runs again only because the flag above was cleared; without that the call would keep the
        // previous test's catalogue.
        NavigationCenter.initialize()
        // Cleared so the cache path is resolved again against this test's Application.
        CacheDirResolver::class.java.getDeclaredField("cachedExternalPath").apply { isAccessible = true }.set(null, null)
        // The scan line repeats forever: the screens' clock is driven by until() alone.
        compose.mainClock.autoAdvance = false
    }

    /** A photo with one narrow face (the server reads it as female): a skin-coloured oval on white. */
    private fun photo(name: String): String {
        // 300 × 400 px, so the 120 × 220 px oval below is much taller than it is wide.
        val bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.WHITE)
            drawOval(90f, 80f, 210f, 300f, Paint().apply { color = Color.rgb(224, 172, 138) })
        }
        // PNG ignores the quality argument. The file lives in this Application's files folder, so
        // it does not carry over to another test.
        return File(app.filesDir, "$name.png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }.path
    }

    /** As the scan preview does: ScanActivity.start, then the activity Android would launch. */
    private fun scan(photo: String, faceType: String = "Oval"): ActivityController<ScanActivity> {
        // A plain activity takes the preview's place. Under Robolectric, start() only records the
        // intent it would launch.
        val preview = Robolectric.buildActivity(Activity::class.java).setup().get()
        ScanActivity.start(preview, photo, faceType, true)
        // The recorded intent carries the extras that start() put in it, so ScanActivity sees them
        // as a real launch would.
        return Robolectric.buildActivity(ScanActivity::class.java, shadowOf(preview).nextStartedActivity).setup()
    }

    /**
     * fetchSemanticsNodes returns an empty list rather than failing, so this can be polled.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun until(what: String, done: () -> Boolean) {
        // 1500 steps of 50 ms, 75 s of app time at most. The 10 ms real sleep each step gives
        // network and decoding threads about 15 s of wall time.
        repeat(1500) {
            if (done()) return
            // Both clocks move: the looper runs posted work, and the compose clock runs
            // animations, since autoAdvance is off.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            compose.mainClock.advanceTimeBy(50)
            Thread.sleep(10)
        }
        fail("never: $what")
    }

    /**
     * The same text can show in several nodes. A pointer click goes through the gesture detectors,
     * not the semantics action.
     */
    private fun tap(text: String) = compose.onAllNodesWithText(text).onFirst().performTouchInput { click() }

    @Test
    fun consentIsAskedOnTheFirstScanOnlyAndTheReportComesFromTheCatalogue() {
        val photo = photo("consent")
        scan(photo)
        until("consent dialog") { shows("Cloud photo processing") }
        // Agreeing stores the consent, which lets the second scan below go straight to the report.
        tap("Agree")
        until("report") { shows("Celebrities with oval face") && shows("Anya") }
        listOf("Pixie", "Long Layers", "More hairstyles").forEach { assertTrue(it, shows(it)) }

        // The second scan goes straight to the report; a stored "man" picks the men's styles and celebrities.
        MmkvUtils.put("user_gender", "man")
        val second = scan(photo)
        until("men's report") { shows("Crew Cut") && shows("Tyler") }
        // A recreated activity keeps the finished report instead of analysing again.
        second.recreate()
        // A fixed 500 ms rather than until(): the report has to be there with no new analysis
        // taking time.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); compose.mainClock.advanceTimeBy(50) }
        assertTrue(shows("Crew Cut"))
    }

    @Test
    fun theReportsFaceTagsAreThoseOfTheScannedShape() {
        MmkvUtils.put("has_agree_upload", true)
        val tags = listOf("Heart", "Square").map { shape ->
            val model = ViewModelProvider(scan(photo("tags$shape"), shape).get())[ScanViewModel::class.java]
            until("$shape report") { model.uiState.value is ScanResultState.Success }
            (model.uiState.value as ScanResultState.Success).tags
        }
        // One text for each colour layer of the tag animation, '#' made a line break.
        assertEquals(setOf("green", "blue", "yellow", "pink", "purple", "grey"), tags[0].keys)
        // The shape's text, with '#' turned into "\n".
        assertEquals("Wide\nforehead", tags[0]["green"])
        assertEquals("Strong\njawline", tags[1]["green"])
    }

    @Test
    fun aFailedCardIsRetriedAndTheReportIsSavedToTheGalleryAndShared() {
        MmkvUtils.put("has_agree_upload", true)
        // The "media" authority is the one MediaStore uses, so the app's gallery inserts reach
        // Gallery below.
        val gallery = Robolectric.setupContentProvider(Gallery::class.java, "media")
        val activity = scan(photo("cards")).get()
        until("report") { shows("Pixie") }
        // Generated pictures are downloaded into the cache folder: with a file in its place the card fails.
        val cache = app.externalCacheDir!!
        // The folder is moved aside and an empty file takes its path, so a download into it cannot
        // succeed.
        cache.renameTo(File(cache.path + ".away")); cache.writeText("")
        tap("Generate")
        until("retry button") { compose.onAllNodesWithContentDescription("restart").fetchSemanticsNodes().isNotEmpty() }
        // Restored before the retry, so only the first attempt fails.
        cache.delete(); File(cache.path + ".away").renameTo(cache)
        compose.onNodeWithContentDescription("restart").performTouchInput { click() }
        until("generated card") { shows("Save") }

        tap("Save")
        until("hair picture saved") { ShadowToast.shownToastCount() == 1 }
        Thread.sleep(900) // the save and share buttons drop taps closer than 800 ms
        compose.onNodeWithContentDescription("save").performTouchInput { click() }
        until("report saved") { ShadowToast.shownToastCount() == 2 }
        assertEquals("Saved to gallery", ShadowToast.getTextOfLatestToast())
        // Two pictures: the generated hair picture and then the report.
        assertEquals(2, gallery.saved.size)
        gallery.saved.forEach { assertTrue(it.path, it.path.contains("Pictures/LOOX/") && it.length() > 0) }

        Thread.sleep(900)
        compose.onNodeWithContentDescription("share").performTouchInput { click() }
        var chooser: Intent? = null
        // The chooser may be started from the activity or from the application context, so both
        // are polled.
        until("chooser") { chooser = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity; chooser != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val stream = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The shared stream is a content uri of the app's own provider, not a file path.
        assertEquals("com.welnotra.provider", stream.authority)
    }

    @Test
    fun withTheServerDownTheNoInternetDialogRetriesTheAnalysis() {
        MmkvUtils.put("has_agree_upload", true)
        // Every connection goes through a proxy that is not there, as when the server is down.
        System.setProperty("http.proxyHost", "127.0.0.1"); System.setProperty("http.proxyPort", "9")
        // The default list leaves localhost out of proxying. Set empty, local connections go
        // through the proxy too.
        System.setProperty("http.nonProxyHosts", "")
        try {
            scan(photo("offline"))
            until("no-internet dialog") { shows("Network error") }
        } finally {
            // Cleared before "Retry", so the retry reaches the server. The finally block keeps the
            // proxy from leaking into later tests.
            listOf("http.proxyHost", "http.proxyPort", "http.nonProxyHosts").forEach { System.clearProperty(it) }
        }
        tap("Retry")
        until("report") { shows("Celebrities with oval face") }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theScanLineSweepsThePhotoOnADenseScreen() {
        val photo = photo("sweep")
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { ScanAnalyzeScreen(photo, 1, false, false, false, false, {}, {}, {}, {}) }
        // Over one pass and a bit (2 s each), where the scan picture's top is.
        val tops = (0 until 45).map {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            compose.mainClock.advanceTimeBy(50)
            compose.onNodeWithContentDescription("scan anim").fetchSemanticsNode().positionInRoot.y
        }
        // A pass runs from the picture's own height (162 dp) above the photo to the photo's 360 dp.
        val travel = (tops.max() - tops.min()) / activity.resources.displayMetrics.density
        // The full pass is 162 + 360 = 522 dp. The 400 dp lower bound allows for samples that fall
        // short of either end.
        assertTrue("$travel dp", travel in 400f..522f)
    }

    /** The device's media store as far as a save uses it: each picture is a file under the folder it names. */
    class Gallery : ContentProvider() {
        val saved = mutableListOf<File>()
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // Each RELATIVE_PATH becomes a folder under filesDir/gallery, made on demand.
            val folder = File(context!!.filesDir, "gallery/" + values!!.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
            saved += File(folder.apply { mkdirs() }, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
            // The returned uri ends in the file's index in saved, which file() reads back.
            return Uri.withAppendedPath(uri, "${saved.size - 1}")
        }
        private fun file(uri: Uri) = saved[uri.lastPathSegment!!.toInt()]
        override fun openFile(uri: Uri, mode: String) = ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { addRow(arrayOf(file(uri).path)) }
        /**
         * Every update reports one row changed and stores nothing.
         */
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 1
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun getType(uri: Uri): String? = null
    }
}
