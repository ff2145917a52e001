package com.zalvilix.foudation.template.workflow

import ai.model.CompressionPic
import ai.model.HairColorData
import ai.model.IncreasePicSizeData
import ai.model.SourceCrossDressData
import ai.model.SpecialEffect
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.provider.Settings
import com.zalvilix.foudation.template.contract.EffectsGraphBuilder.OutputNames
import com.zalvilix.foundation.base.component.BaseApp
import com.zalvilix.foundation.base.utils.MmkvUtils
import com.zalvilix.foundation.libhttp.http.HttpClient
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.StandInServer
import vision.response.FaceDetectResult
import java.io.File

/** Effects run through WorkflowRunner, job by job, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WorkflowRunnerTest {

    companion object {
        private const val SKIN = 0xFFE0AC8C.toInt()
        private const val BACKGROUND = 0xFFC8C8C8.toInt()
    }

    @Before
    fun setUp() {
        // A device has an Android id (the upload's object key holds it); Robolectric's has none.
        Settings.Secure.putString(BaseApp.getApp().contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        StandInServer.server
        MmkvUtils.init(BaseApp.getApp())
        HttpClient.setContext(BaseApp.getApp())
    }

    /** A grey picture with one skin-coloured face (80 x 100 at 60,60); written as PNG. */
    private fun portrait(name: String, width: Int = 200, height: Int = 200): String {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(BACKGROUND)
        for (y in 60 until 160) for (x in 60 until 140) bitmap.setPixel(x, y, SKIN)
        val file = File(BaseApp.getApp().cacheDir, "${name}_${System.nanoTime()}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }

    /** Runs the main looper until the result arrives. */
    private fun <T> await(result: () -> T?): T {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            result()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("the workflow gave no result")
    }

    private fun runString(path: String, effect: SpecialEffect): String? {
        var done = false
        var out: String? = null
        WorkflowRunner.resolveString(sourcePath = path, specialEffect = effect) { out = it; done = true }
        await { if (done) true else null }
        return out
    }

    private fun pixel(path: String, x: Int, y: Int): Int = BitmapFactory.decodeFile(path).getPixel(x, y)

    @Test
    fun hairColourUploadsCallsTheServerAndHandsBackTheDownloadedPicture() {
        val source = portrait("hair")
        val result = runString(source, SpecialEffect(hairColor = HairColorData("c_copper", null, null, null)))!!

        assertTrue(result, File(result).isFile && result != source)
        // The hair area (above the face) takes the copper colour; the face and the lower part stay.
        val hair = pixel(result, 10, 10)
        assertTrue(Integer.toHexString(hair), Color.red(hair) > Color.blue(hair) + 40)
        assertEquals(BACKGROUND, pixel(result, 10, 190))
        assertEquals(SKIN, pixel(result, 100, 120))

        // A second run is served from the caches: the same downloaded file, no new server result.
        assertEquals(result, runString(source, SpecialEffect(hairColor = HairColorData("c_copper", null, null, null))))
    }

    @Test
    fun crossDressDrawsTheStyleOverTheFace() {
        val source = portrait("dress")
        val result = runString(source, SpecialEffect(sourceCrossDress = SourceCrossDressData(hairStyle = 101)))!!

        assertTrue(File(result).isFile)
        // The cap of style 101 (dark brown) covers the top of the face.
        assertTrue(Color.red(pixel(result, 100, 62)) < 100)
        assertEquals(SKIN, pixel(result, 100, 150))
    }

    @Test
    fun faceFeatureHandsBackTheUploadedUrlAndTheParsedDetection() {
        var data: Map<String, Any?>? = null
        WorkflowRunner.resolveMap(sourcePath = portrait("feature"), specialEffect = SpecialEffect(generateType = 1),
            onSuccess = { data = it }, onFailed = { throw AssertionError("failed: ${it?.errorCode} ${it?.message}") })
        val output = await { data }

        val url = output[OutputNames.urlKey(0)] as String
        assertTrue(url, url.startsWith(AppConfig.baseUrl() + "/"))
        val detected = output[OutputNames.urlKey(2)] as FaceDetectResult
        assertEquals(1, detected.attrs!!.size)
        assertEquals("Female", detected.attrs!![0].gender)
    }

    @Test
    fun aServerRefusalReachesTheFailureCallbackWithItsCodeAndMessage() {
        val notAPicture = File(BaseApp.getApp().cacheDir, "text_${System.nanoTime()}.png").apply { writeText("no picture") }
        var failure: WorkflowFailedInfo? = null
        WorkflowRunner.resolveMap(sourcePath = notAPicture.path, specialEffect = SpecialEffect(generateType = 1),
            onSuccess = { throw AssertionError("succeeded") }, onFailed = { failure = it })
        val info = await { failure }

        assertEquals("HttpFaceDetectJob", info.errorModel.jobType)
        assertEquals(-2, info.errorCode)
        assertEquals("Bad Request", info.message)
    }

    @Test
    fun localEffectsScaleALargePictureWithinTheirPixelBudget() {
        val compressed = runString(portrait("compress", 400, 300), SpecialEffect(compression = CompressionPic(10_000, 1f)))!!
        val small = BitmapFactory.decodeFile(compressed)
        assertTrue("${small.width}x${small.height}", small.width * small.height in 8_000..10_000)
        assertEquals(4f / 3, small.width.toFloat() / small.height, 0.05f)

        // IncreasePicSize keeps a picture within the square of the screen height.
        val screen = BaseApp.getApp().resources.displayMetrics.heightPixels
        val source = portrait("increase", screen * 2, screen * 2)
        val resized = runString(source, SpecialEffect(increasePicSize = IncreasePicSizeData(1f)))!!
        assertNotEquals(source, resized)
        val bounded = BitmapFactory.decodeFile(resized)
        assertTrue("${bounded.width}x${bounded.height} on $screen", bounded.width <= screen && bounded.width >= screen - 2)
    }
}
