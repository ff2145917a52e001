/*
 * Sends HttpRequests through HttpTaskExecutor to a loopback HttpServer that the companion starts
 * lazily, on a free port, the first time base is read. run wraps each request in an HttpTask and
 * completes a future with either the HttpResponse or the exception; response waits up to 10
 * seconds and casts the result. Each request is also appended to HttpLogCache's JSON file, which
 * setUp clears, so tests count and index its entries from zero.
 */
package app.http

import android.app.Application
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import app.elrarix.HttpLogCache
import app.elrarix.HttpResult
import app.httpclient.HttpCallback
import app.httpclient.HttpTaskExecutor
import app.httptask.HttpTask
import com.base.http.HttpMethod
import common.Headers
import crypto.CryptoUtils
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.zalvilix.foundation.base.component.BaseApp
import config.AppConfig
import java.io.IOException
import java.net.ConnectException
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import response.HttpResponse
import server.StandInServer
import sign.Signer

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class HttpRequestEngineTest {

    companion object {
        /**
         * Used both by the server handlers and by the requests they answer; DES decryption and
         * signature checks match only when both sides use this value.
         */
        const val SECRET = "local-test-secret"
        /**
         * Request counts per /flaky path. Nothing here resets the map, so each test reads its own
         * subpath.
         */
        val hits = ConcurrentHashMap<String, AtomicInteger>()

        private fun answer(exchange: HttpExchange, status: Int, body: String) {
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }

        /** A loopback server of the test's own: echo, a path that fails twice, DES and signed answers. */
        val port: Int by lazy {
            // Port 0 lets the system choose a free port; the lazy delegate starts the server once,
            // on first access.
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            // Replies with the method, a space and the raw body, so a bodiless GET gets "GET " and
            // tests trim it.
            server.createContext("/echo") { answer(it, 200, it.requestMethod + " " + String(it.requestBody.readAllBytes())) }
            server.createContext("/flaky") {
                val count = hits.computeIfAbsent(it.requestURI.path) { AtomicInteger() }.incrementAndGet()
                // The first two hits on a path get 503 and later ones get 200. A retry count of 2
                // means three tries and ends on 200; a count of 1 means two tries and ends on 503.
                if (count <= 2) answer(it, 503, "busy") else answer(it, 200, "ok")
            }
            server.createContext("/des") {
                // Reads the DES body the client sent and answers it DES-encrypted, as an encrypting service does.
                val key = CryptoUtils.getKeyBytes(SECRET)
                val plain = CryptoUtils.decryptDes(it.requestBody.readAllBytes(), key)
                it.responseHeaders.add(Headers.ENCRYPT_TYPE, "DES")
                // The reply is "got " plus the decrypted body, so a client that sends hello must
                // read back "got hello".
                val reply = CryptoUtils.encryptDes("got ".toByteArray() + plain, key)
                it.sendResponseHeaders(200, reply.size.toLong())
                it.responseBody.use { out -> out.write(reply) }
            }
            server.createContext("/signed") {
                val path = it.requestURI.path
                val body = if (path.endsWith("lines")) "line 1\nline 2" else "payload"
                // Paths ending in bad get a fixed wrong signature; the others are signed over
                // method, path, secret, raw query and body.
                val sign = if (path.endsWith("bad")) "forged" else Signer.sign("GET", path, SECRET, it.requestURI.rawQuery, body)
                it.responseHeaders.add("X-Sign", sign)
                answer(it, 200, body)
            }
            server.createContext("/cut") {
                // Sends part of a chunked body, then drops the connection.
                it.sendResponseHeaders(200, 0)
                it.responseBody.write("0123456789".toByteArray())
                it.responseBody.flush()
                // Throwing after the flushed bytes cuts the response short; the retry test expects
                // this request to end in an IOException.
                throw IOException("connection dropped")
            }
            server.start()
            server.address.port
        }
    }

    private val base get() = "http://127.0.0.1:$port"

    @Before
    fun setUp() {
        // The log upload goes to the stand-in server, at the port the settings give.
        System.setProperty(AppConfig.PORT_PROPERTY, StandInServer.server.port.toString())
        val context = ApplicationProvider.getApplicationContext<Application>()
        // A device has an ANDROID_ID; the log upload names it.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
        HttpTaskExecutor.init(context)
        HttpLogCache.clearCache()
    }

    private fun run(request: HttpRequest): CompletableFuture<Any> {
        val result = CompletableFuture<Any>()
        HttpTaskExecutor.getInstance().execute(HttpTask(request, object : HttpCallback {
            override fun onResponse(response: HttpResponse) { result.complete(response) }
            override fun onFailure(e: Exception) { result.complete(e) }
        }))
        return result
    }

    private fun response(request: HttpRequest) = run(request).get(10, TimeUnit.SECONDS) as HttpResponse

    /**
     * The cache file is a JSON object whose http_result_array holds the logged entries in order.
     */
    private fun cached(): JSONArray = JSONObject(HttpLogCache.readCacheFile()).getJSONArray("http_result_array")

    @Test
    fun getAndPostReturnStatusAndBodyAndAreReported() {
        val get = response(HttpRequest.Builder().setUrl("$base/echo").addQueryParam("q", "1").build())
        val post = response(HttpRequest.Builder().setUrl("$base/echo").setMethod(HttpMethod.POST).setBody("hello").build())

        assertEquals(200, get.statusCode)
        assertEquals("GET", get.body.trim())
        assertEquals("POST hello", post.body.trim())
        val logged = cached()
        assertEquals(2, logged.length())
        for ((i, method) in listOf("GET", "POST").withIndex()) {
            val result = logged.getJSONObject(i)
            assertEquals(method, result.getString("method"))
            assertEquals("$base/echo", result.getString("uri"))
            // A completed request is logged with status 1 beside its status_code; the refused
            // connection below logs 0.
            assertEquals(1, result.getInt("status"))
            assertEquals(200, result.getInt("status_code"))
        }
    }

    @Test
    fun failingRequestsAreRetriedAsManyTimesAsTheRequestAllows() {
        val recovered = response(HttpRequest.Builder().setUrl("$base/flaky/a").setRetryCount(2).build())
        assertEquals(200, recovered.statusCode)
        // Three hits on /flaky/a: two 503s, then the 200.
        assertEquals(3, hits.getValue("/flaky/a").get())

        val gaveUp = response(HttpRequest.Builder().setUrl("$base/flaky/b").setRetryCount(1).build())
        assertEquals(503, gaveUp.statusCode)
        assertEquals(2, hits.getValue("/flaky/b").get())

        // Binding and then closing a socket yields a port with no listener, so the connection is
        // refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        val refused = run(HttpRequest.Builder().setUrl("http://127.0.0.1:$closedPort/x").setRetryCount(1).build())
        assertTrue(refused.get(10, TimeUnit.SECONDS) is ConnectException)
        // The refused request must be the last logged entry and carry the exception's simple class
        // name.
        val failure = cached().let { it.getJSONObject(it.length() - 1) }
        assertEquals(0, failure.getInt("status"))
        assertEquals("ConnectException", failure.getString("exception"))

        assertTrue(run(HttpRequest.Builder().setUrl("$base/cut").build()).get(10, TimeUnit.SECONDS) is IOException)
    }

    @Test
    fun desBodiesAreEncryptedBothWaysAndResponseSignaturesAreChecked() {
        val des = HttpRequest.Builder().setUrl("$base/des").setMethod(HttpMethod.POST).setBody("hello")
            .addHeader(Headers.ENCRYPT_TYPE, "DES").apply { secretKey = SECRET }.build()
        assertEquals("got hello", response(des).body)

        // Requests /signed/<name>?q=1 with signature checking against the X-Sign header and
        // returns the body.
        fun signed(name: String) = response(HttpRequest.Builder().setUrl("$base/signed/$name").addQueryParam("q", "1")
            .apply { checkSignature = true; signatureHeaderName = "X-Sign"; signatureSecret = SECRET }.build()).body
        assertEquals("payload", signed("good").trim())
        // Not trimmed: the inner newline must survive verification unchanged.
        assertEquals("line 1\nline 2", signed("lines"))
        // A forged signature does not fail the call; the body becomes a JSON error whose
        // error_code is CLIENT_SIGNATURE_FAIL.
        assertEquals("CLIENT_SIGNATURE_FAIL",
            JSONObject(signed("bad")).getJSONObject("error_result").getString("error_code"))
    }

    private fun result(path: String, time: Int = 10) = HttpResult().apply {
        status = 1; method = "GET"; uri = "http://host$path"; statusCode = 200; responseTime = time
    }

    @Test
    fun logCacheKeepsTheLastTenResultsAndUploadsThemToTheLogEndpoint() {
        // Twelve appends to a cache that keeps ten leave r3 to r12; only r12 carries a body.
        for (i in 1..12) {
            HttpLogCache.appendResult(result("/r$i").apply { if (i == 12) { responseBody = "small"; responseBodySize = 5 } })
        }
        // An entry whose URI is already cached must replace it in place: r5 stays at index 2 with
        // response_time 99, and the count stays at ten.
        HttpLogCache.appendResult(result("/r5", time = 99))

        val kept = cached()
        assertEquals((3..12).map { "http://host/r$it" }, (0 until kept.length()).map { kept.getJSONObject(it).getString("uri") })
        assertEquals(99, kept.getJSONObject(2).getInt("response_time"))
        // The small body survived the rewrite that read it back.
        assertEquals("small", kept.getJSONObject(9).getString("response_body"))

        val received = StandInServer.server.httpLogs()
        val before = received.size
        HttpLogCache.uploadCachedLogs()
        val deadline = System.currentTimeMillis() + 10000
        // The upload runs asynchronously, so this polls every 20 ms, for up to 10 seconds, until
        // the cache file is gone.
        while (HttpLogCache.getCacheFile()!!.exists() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // Received (with its device id, which the server requires) and then cleared from the cache.
        assertFalse(HttpLogCache.getCacheFile()!!.exists())
        assertEquals(before + 1, received.size)
        // The uploaded batch must list the same ten URIs in cache order.
        assertEquals((3..12).map { "http://host/r$it" }, received.last().map { it.asJsonObject["uri"].asString })
    }
}
