/*
 * Exercises WorkflowRunner and single workflow jobs on portrait PNGs written to the cache
 * directory, with requests going to StandInServer. Whole effects go through resolveString or
 * resolveMap with callbacks. Single jobs go through runJob on a worker thread, with an ArrayMap
 * that collects their outputs and a WorkflowCacheControl. Tests share that cache between runs to
 * check which inputs are answered from it. await idles the main looper while polling for a result.
 * setUp prepares the Android id, the server object, MMKV storage and the HTTP client before any
 * run.
 */
package com.zalvilix.foudation.template.workflow

import ai.model.CompressionPic
import ai.model.CutFace
import ai.model.HairColorData
import ai.model.ImageEvolutionData
import ai.model.IncreasePicSizeData
import ai.model.SourceCrossDressData
import ai.model.SourceLayerData
import ai.model.SpecialEffect
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.util.ArrayMap
import com.zalvilix.foudation.template.config.FaceData
import com.zalvilix.foudation.template.config.FaceRect
import com.zalvilix.foudation.template.contract.EffectsGraphBuilder.OutputNames
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl
import com.zalvilix.foudation.template.workflow.jobs.BabyGenerateJob
import com.zalvilix.foudation.template.workflow.jobs.CropFaceScaleJob
import com.zalvilix.foudation.template.workflow.jobs.DynamicFaceJob
import com.zalvilix.foudation.template.workflow.jobs.FileDownloadJob
import com.zalvilix.foudation.template.workflow.jobs.MediaPretreatmentJob
import com.zalvilix.foundation.base.component.BaseApp
import com.zalvilix.foundation.base.utils.MmkvUtils
import com.zalvilix.foundation.libhttp.http.HttpClient
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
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
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.util.concurrent.atomic.AtomicReference

/** Effects run through WorkflowRunner, job by job, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WorkflowRunnerTest {

    companion object {
        /**
         * Tests compare result pixels with these colours exactly, which is why portraits are saved
         * as lossless PNG.
         */
        private const val SKIN = 0xFFE0AC8C.toInt()
        private const val BACKGROUND = 0xFFC8C8C8.toInt()
    }

    @Before
    fun setUp() {
        // A device has an Android id (the upload's object key holds it); Robolectric's has none.
        Settings.Secure.putString(BaseApp.getApp().contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // Only read, not used: touching the object makes Kotlin initialise StandInServer before
        // any job sends a request.
        StandInServer.server
        MmkvUtils.init(BaseApp.getApp())
        HttpClient.setContext(BaseApp.getApp())
    }

    /** A grey picture with one skin-coloured face (80 x 100 at 60,60); written as PNG. */
    private fun portrait(name: String, width: Int = 200, height: Int = 200): String {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(BACKGROUND)
        for (y in 60 until 160) for (x in 60 until 140) bitmap.setPixel(x, y, SKIN)
        // The nanoTime suffix gives every call its own file, so two portraits with the same name
        // never share a path.
        val file = File(BaseApp.getApp().cacheDir, "${name}_${System.nanoTime()}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }

    /** Runs the main looper until the result arrives. */
    private fun <T> await(result: () -> T?): T {
        // Gives up after 30 seconds of wall time. Between polls it sleeps 10 ms so worker threads
        // and the server can make progress.
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // A non-null value ends the wait and a null one keeps it going, which is why runString
            // maps done to true or null.
            result()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("the workflow gave no result")
    }

    private fun runString(path: String, effect: SpecialEffect): String? {
        var done = false
        var out: String? = null
        // The callback may hand back null, so done separates "finished with null" from "not
        // finished yet".
        WorkflowRunner.resolveString(sourcePath = path, specialEffect = effect) { out = it; done = true }
        await { if (done) true else null }
        return out
    }

    private fun pixel(path: String, x: Int, y: Int): Int = BitmapFactory.decodeFile(path).getPixel(x, y)

    /** Runs one job off the main thread, as the resolver does: null on success, else the failure's code and message. */
    private fun runJob(job: JobExecutor, input: Map<String, Any?>, cache: WorkflowCacheControl, out: ArrayMap<String, Any>): Pair<Int, String?>? {
        // Holds Unit on success, a code and message pair on failure, or a thrown Throwable. The
        // AtomicReference makes the worker's write visible to the polling test thread.
        val outcome = AtomicReference<Any>()
        Thread {
            try {
                job.execute(BaseApp.getApp(), WorkflowData(JobModel("test", input), out), cache,
                    { outcome.set(Unit) }, { code, message -> outcome.set(code to message) })
            } catch (e: Throwable) {
                outcome.set(e)
            }
        }.start()
        val result = await { outcome.get() }
        // An exception inside the job is rethrown on the test thread, so the test fails with the
        // job's own error rather than a timeout.
        if (result is Throwable) throw result
        @Suppress("UNCHECKED_CAST")
        return result as? Pair<Int, String?>
    }

    /** Puts a file on the stand-in server, as an upload does, and gives its URL. */
    private fun upload(path: String): String {
        val url = AppConfig.baseUrl() + "/test/" + File(path).name
        // PUTs the file under /test/ on the base URL. The response is only closed, its status is
        // not checked.
        OkHttpClient().newCall(Request.Builder().url(url).put(File(path).asRequestBody()).build()).execute().close()
        return url
    }

    @Test
    fun hairColourUploadsCallsTheServerAndHandsBackTheDownloadedPicture() {
        val source = portrait("hair")
        // Copper with no further values, the baseline that the cached and the changed runs below
        // are compared against.
        val result = runString(source, SpecialEffect(hairColor = HairColorData("c_copper", null, null, null)))!!

        // The result must be an existing file other than the source, that is, a downloaded
        // picture.
        assertTrue(result, File(result).isFile && result != source)
        // The hair area (above the face) takes the copper colour; the face and the lower part stay.
        val hair = pixel(result, 10, 10)
        // At the top-left corner, above the face, red must exceed blue by more than 40. The hex
        // string in the message shows the pixel if it does not.
        assertTrue(Integer.toHexString(hair), Color.red(hair) > Color.blue(hair) + 40)
        assertEquals(BACKGROUND, pixel(result, 10, 190))
        assertEquals(SKIN, pixel(result, 100, 120))

        // A second run is served from the caches: the same downloaded file, no new server result.
        assertEquals(result, runString(source, SpecialEffect(hairColor = HairColorData("c_copper", null, null, null))))
        // Another hue is another request.
        assertNotEquals(result, runString(source, SpecialEffect(hairColor = HairColorData("c_copper", 0.5f, null, null))))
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
        // The test expects generateType 1 to run the face-detection flow. onFailed throws, so a
        // failure reports its code and message instead of waiting out the timeout.
        WorkflowRunner.resolveMap(sourcePath = portrait("feature"), specialEffect = SpecialEffect(generateType = 1),
            onSuccess = { data = it }, onFailed = { throw AssertionError("failed: ${it?.errorCode} ${it?.message}") })
        val output = await { data }

        // Outputs are keyed by OutputNames.urlKey: index 0 holds the uploaded URL and index 2 the
        // parsed FaceDetectResult.
        val url = output[OutputNames.urlKey(0)] as String
        assertTrue(url, url.startsWith(AppConfig.baseUrl() + "/"))
        val detected = output[OutputNames.urlKey(2)] as FaceDetectResult
        assertEquals(1, detected.attrs!!.size)
        assertEquals("Female", detected.attrs!![0].gender)
    }

    @Test
    fun aServerRefusalReachesTheFailureCallbackWithItsCodeAndMessage() {
        // Text in a file named .png. The test expects the failure from HttpFaceDetectJob with code
        // -2, and the HTTP reason phrase "Bad Request" as message.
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
        // Taken as a budget of 10,000 pixels: 400 x 300 is 120,000, so a scale of about 0.29 gives
        // roughly 115 x 86 (9,890 pixels). Hence the 8,000–10,000 range and the 4:3 ratio check
        // with a tolerance of 0.05.
        val compressed = runString(portrait("compress", 400, 300), SpecialEffect(compression = CompressionPic(10_000, 1f)))!!
        val small = BitmapFactory.decodeFile(compressed)
        assertTrue("${small.width}x${small.height}", small.width * small.height in 8_000..10_000)
        assertEquals(4f / 3, small.width.toFloat() / small.height, 0.05f)

        // IncreasePicSize keeps a picture within the square of the screen height.
        val screen = BaseApp.getApp().resources.displayMetrics.heightPixels
        // Each side is twice the screen height, so the result must come back about one screen
        // height wide. The 2-pixel slack allows for rounding.
        val source = portrait("increase", screen * 2, screen * 2)
        val resized = runString(source, SpecialEffect(increasePicSize = IncreasePicSizeData(1f)))!!
        assertNotEquals(source, resized)
        val bounded = BitmapFactory.decodeFile(resized)
        assertTrue("${bounded.width}x${bounded.height} on $screen", bounded.width <= screen && bounded.width >= screen - 2)
        // A second run hands back the cached resized file.
        assertEquals(resized, runString(source, SpecialEffect(increasePicSize = IncreasePicSizeData(1f))))
    }

    @Test
    fun babyGenerateReportsAnEmptyCodeListAsAFailure() {
        val father = Uri.parse("file:///father.png")
        val mother = Uri.parse("file:///mother.png")
        // The only template entry, a_b_girl, has an empty code list, so the job is expected to
        // fail with -1 and "babyTemplateCode is empty".
        val param = ImageEvolutionData(2, null, 0, 1, null, null, null, null, null, null, null, null, null, null,
            mapOf("a_b_girl" to emptyList()), "girl")
        val failure = runJob(BabyGenerateJob(), mapOf(
            "HttpBabyGenerateJob_key_in_image_evolution_data" to param,
            "HttpBabyGenerateJob_key_in_multi_swap_uri" to listOf(father, mother),
            "HttpBabyGenerateJob_key_in_multi_swap_url" to mapOf(father to "http://host/father.png", mother to "http://host/mother.png"),
            "HttpBabyGenerateJob_key_in_ethnicity_map" to mapOf(father to "a", mother to "b")
        ), WorkflowCacheControl(), ArrayMap())

        assertEquals(-1 to "babyTemplateCode is empty", failure)
    }

    @Test
    fun dynamicFaceAsksTheServerAgainWhenOnlyFaceChanges() {
        val url = upload(portrait("dynamic"))
        val cache = WorkflowCacheControl()
        // Each call gets a fresh output map but the shared cache, so a repeated input can be
        // answered from the cache.
        fun video(onlyFace: Int): Any? {
            val out = ArrayMap<String, Any>()
            assertNull(runJob(DynamicFaceJob(), mapOf("HttpDynamicFaceJob_key_in_image_url" to url,
                "HttpDynamicFaceJob_key_in_only_face" to onlyFace, "HttpDynamicFaceJob_key_in_dynamic_face_style" to 1), cache, out))
            return out["HttpDynamicFaceJob_key_out_video_url"]
        }

        val whole = video(0)
        assertEquals(whole, video(0))
        // Same inputs give the same video URL, and changing only only_face from 0 to 1 must give
        // another, so only_face has to count towards the cache key.
        assertNotEquals(whole, video(1))
    }

    @Test
    fun mediaPretreatmentCyclesTheInputsOverExtraLayers() {
        val medias = listOf(Uri.fromFile(File(portrait("first"))), Uri.fromFile(File(portrait("second"))))
        // Five layers over two inputs: layers 0, 2 and 4 are expected to get the first compressed
        // file and layers 1 and 3 the second.
        val layers = (0 until 5).map {
            SourceLayerData(it, 0f, 0f, null, null, null, null, null, null, null, null, null, 1, 0, null, null, 0, null, false)
        }
        val out = ArrayMap<String, Any>()
        assertNull(runJob(MediaPretreatmentJob(), mapOf("MediaPretreatmentJob_key_in_source_medias" to medias,
            "MediaPretreatmentJob_key_in_source_config" to layers), WorkflowCacheControl(), out))

        val compressed = out["MediaPretreatmentJob_key_out_compress_medias"] as List<*>
        assertNotEquals(compressed[0], compressed[1])
        assertEquals(listOf(compressed[0], compressed[1], compressed[0], compressed[1], compressed[0]),
            (0 until 5).map { out[OutputNames.fileKey(it)] })
    }

    @Test
    fun cropFaceCropsAfreshForNewOffsetsAndPassesThePhotoOnWhenTheCropMissesIt() {
        val source = portrait("crop")
        // Face rectangle from 60,60 to 140,160 in a 200 x 200 photo, matching the face that
        // portrait draws.
        val face = FaceData(FaceRect(200, 200).apply { left = 60; top = 60; right = 140; bottom = 160 }, 200, 0, 200)
        val cache = WorkflowCacheControl()
        // offsetX is measured in face sizes, as the comments below read it. An offset of 0.2 is a
        // fifth of the face; 5 is 400 pixels for this 80-wide face, past the 200-wide photo.
        fun crop(offsetX: Float): String {
            val out = ArrayMap<String, Any>()
            assertNull(runJob(CropFaceScaleJob(), mapOf(
                CropFaceScaleJob.CropFaceScaleJob_key_in_crop_photo_path to Uri.fromFile(File(source)),
                CropFaceScaleJob.CropFaceScaleJob_key_in_cut_face_bean to CutFace(1f, 1f, offsetX, 0f),
                CropFaceScaleJob.CropFaceScaleJob_key_in_cut_face_rect to face,
                CropFaceScaleJob.CropFaceScaleJob_key_in_save_dir_path to BaseApp.getApp().cacheDir.path
            ), cache, out))
            return out[CropFaceScaleJob.CropFaceScaleJob_key_out_bitmap_path] as String
        }

        val centred = crop(0f)
        assertNotEquals(source, centred)
        // The same offset with the shared cache gives the same output path.
        assertEquals(centred, crop(0f))
        // Shifted by a fifth of the face: a new crop.
        assertNotEquals(centred, crop(0.2f))
        // Shifted by five faces the crop lies wholly outside the photo, which is passed on.
        assertEquals(source, crop(5f))
    }

    @Test
    fun fileDownloadReportsANotFoundAnswerAsAFailure() {
        val dir = File(BaseApp.getApp().cacheDir, "download_${System.nanoTime()}").apply { mkdirs() }
        val out = ArrayMap<String, Any>()
        // The server holds nothing under /missing/. The job must fail with -2, leave no partial
        // file in the folder and write no output.
        val failure = runJob(FileDownloadJob(), mapOf("FileDownload_key_download_url" to AppConfig.baseUrl() + "/missing/none.png",
            "FileDownload_key_download_dir" to dir.path), WorkflowCacheControl(), out)

        assertEquals(-2, failure?.first)
        assertFalse(File(dir, "none.png").exists())
        assertTrue(out.isEmpty())
    }
}
