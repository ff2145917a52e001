package mock

import android.content.Context
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Mock mode of HttpClient (mode 1): a request whose path has an asset `mock/<path>.json` is answered
 * with that file; any other request goes on to the server.
 */
class MockInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = try {
            // encodedPath starts with "/", so a request for /v1/list reads the asset
            // mock/v1/list.json.
            context.assets.open("mock" + request.url.encodedPath + ".json").use { it.readBytes() }
        } catch (e: IOException) {
            return chain.proceed(request)
        }
        // A mocked answer is always a 200 with a JSON body, whatever the method.
        return Response.Builder()
            .request(request)
            .protocol(Protocol.HTTP_1_1)
            .code(200)
            .message("OK")
            .body(body.toResponseBody("application/json".toMediaType()))
            .build()
    }
}
