/*
 * Runs the app's HTTP client against a local backend under Robolectric. Each test builds a call
 * through HttpClient.api, executes it synchronously, and checks both the request that went out
 * (host, method, headers, query) and the parsed reply. setUp runs before each test: it fixes the
 * device id, brings the server up and hands the Application to HttpClient. Test pictures are drawn
 * in memory and uploaded through OssUploader, and the returned URL feeds the face detection,
 * colourize and hair colour calls.
 */
package com.zalvilix.foundation.libhttp.http

import android.app.Application
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import api.request.CloudColorizeRequest
import api.request.FaceDetectRequest
import api.request.HairColorRequest
import com.zalvilix.foundation.base.component.BaseApp
import com.zalvilix.foundation.base.utils.Base64Utils
import com.zalvilix.foundation.base.utils.JsonUtils
import com.zalvilix.foundation.libhttp.wrapper.safeApiCall
import config.AppConfig
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import oss.upload.OssUploader
import server.StandInServer
import vision.response.ApiResponse
import vision.response.FaceDetectResult

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class HttpClientTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // Fixes ANDROID_ID before HttpClient receives the context, so anything read from it there
        // is the same on every run.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // Reading the lazy property starts the server on a free port once per class loader and
        // writes that port to a system property, before setContext runs.
        StandInServer.server
        HttpClient.setContext(app)
    }

    /** A picture with a dark background and one skin-coloured block for each face. */
    private fun picture(name: String, faces: Int): File {
        // The background is 0x202840. Face i is a 60x90 block covering x 20+80i to 79+80i and y 40
        // to 129, so two faces span x 20..79 and 100..159 without touching. With faces = 0 the
        // picture is plain background.
        val image = BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until 160) for (x in 0 until 240) image.setRGB(x, y, 0x202840)
        for (face in 0 until faces) {
            for (y in 40 until 130) for (x in 20 + face * 80 until 80 + face * 80) image.setRGB(x, y, 0xe0a080)
        }
        return File(app.cacheDir, name).also { ImageIO.write(image, "png", it) }
    }

    /**
     * Blocks on the latch because OssUploader answers through a callback. On failure, url stays
     * empty and is returned as is. Only a callback that never arrives within 20 seconds fails
     * here.
     */
    private fun upload(file: File): String {
        var url = ""
        val done = CountDownLatch(1)
        OssUploader.uploadFile(app, file, object : OssUploader.UploadCallback {
            override fun onSuccess(objectUrl: String, objectKey: String, eTag: String) {
                url = objectUrl
                done.countDown()
            }

            override fun onFailure() = done.countDown()
        })
        assertTrue(done.await(20, TimeUnit.SECONDS))
        return url
    }

    @Test
    fun navigationModuleGoesToTheNavigationHostSignedAndParsesIntoTheCatalogue() {
        val response = HttpClient.api.navigationModule(AppConfig.navigationProductId(), AppConfig.hairModuleId()).execute()

        val sent = response.raw().request
        // Passing the error body as the message makes a failure show the server's text.
        assertTrue(response.errorBody()?.string() ?: "", response.isSuccessful)
        assertEquals(AppConfig.navigationBaseUrl().toHttpUrl().host, sent.url.host)
        assertEquals("GET", sent.method)
        // The client query parameter carries Base64-encoded JSON, and finding "channel":"200" in
        // it shows the channel was sent.
        val client = String(Base64Utils.decodeBase64(sent.url.queryParameter("client")!!))
        assertTrue(client, client.contains("\"channel\":\"200\""))
        // Catalogue names are matched by substring; the quotes around "oval" and "woman" show the
        // names hold JSON-like text. single() fails unless that entry has exactly one child.
        val celebrities = response.body()!!.children!!.first { it.name.contains("celebrity") }.children!!
        val oval = celebrities.first { it.name.contains("\"oval\"") && it.name.contains("\"woman\"") }.children!!.single()
        assertEquals("Anya", oval.name)
        // The image URL must use the same host and port the request went to, so catalogue images
        // come from the same server.
        assertTrue(oval.imageUrl!!, oval.imageUrl!!.startsWith("http://" + sent.url.host + ":" + sent.url.port + "/"))
    }

    @Test
    fun uploadedFileIsServedBackUnderTheReturnedUrl() {
        val file = picture("upload.png", 1)

        val url = upload(file)

        // A plain OkHttpClient fetches the URL, and the bytes must equal the written file byte for
        // byte.
        val bytes = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body!!.bytes()
        assertArrayEquals(file.readBytes(), bytes)
    }

    @Test
    fun faceDetectCountsTheFacesOfTheUploadedPicture() {
        // Two faces, then zero, so both a count above one and the empty result are checked. Each
        // round uploads its own file.
        for (faces in listOf(2, 0)) {
            val url = upload(picture("faces$faces.png", faces))

            val response = HttpClient.api.faceDetect(FaceDetectRequest(imgUrl = url, async = 0)).execute()

            assertEquals(AppConfig.graphicBaseUrl().toHttpUrl().host, response.raw().request.url.host)
            assertEquals("des", response.raw().request.header("X-Crypto"))
            // The output field is itself a JSON string inside data, so it is parsed a second time.
            // attrs holds one entry per face.
            val result = JsonUtils.fromJson(response.body()!!.data!!.output, FaceDetectResult::class.java)!!
            assertEquals(faces, result.attrs!!.size)
        }
    }

    @Test
    fun cloudCallGoesToTheBasicHostWithASignatureAndItsResultIsServed() {
        val url = upload(picture("grey.png", 1))

        val response = HttpClient.api.colourize(CloudColorizeRequest(url, false, 1, false)).execute()

        val sent = response.raw().request
        assertEquals(AppConfig.basicBaseUrl().toHttpUrl().host, sent.url.host)
        assertNotNull(sent.header("X-Signature"))
        val result = OkHttpClient().newCall(Request.Builder().url(response.body()!!.image!!).build()).execute().body!!.bytes()
        // A width of 240 matches the uploaded picture, so the served result keeps the input size.
        assertEquals(240, ImageIO.read(result.inputStream()).width)
    }

    @Test
    fun requestTheServerRejectsReachesTheCallerWithItsErrorCode() {
        val url = upload(picture("reject.png", 1))

        val response = HttpClient.api.hairColor(HairColorRequest(imageUrl = url, styleCode = "no-such-style")).execute()

        // A non-2xx reply comes back as a Response without an exception, with the server's JSON in
        // errorBody.
        assertFalse(response.isSuccessful)
        assertEquals(400, response.code())
        val error = JsonUtils.fromJson(response.errorBody()!!.string(), ApiResponse::class.java)!!
        assertEquals("STYLE_NOT_FOUND", error.errorCode)
    }

    @Test
    fun aCancelledCallStopsItsCoroutineInsteadOfReturningAnError() = runBlocking {
        var carriedOn = false
        // If safeApiCall turned the cancellation into a returned error, the statement after it
        // would run and set carriedOn.
        val call = launch { safeApiCall { delay(60_000) }; carriedOn = true }
        // Lets the launched coroutine start and suspend in delay before it is cancelled.
        yield()
        call.cancelAndJoin()
        assertFalse(carriedOn)
    }
}
