package app.signing

import android.content.Context
import com.zalvilix.foundation.base.utils.Base64Utils
import com.zalvilix.foundation.base.utils.HmacUtils
import com.zalvilix.foundation.libhttp.http.bean.DeviceBean
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

/**
 * Base of the signers: a request gets the device parameter `client` ([buildDeviceParam]), the
 * `X-Signature` header ([buildSignature]) and the signer's own headers ([addHeaders]); a response
 * passes unchanged.
 */
abstract class BaseSigner(private val context: Context) : Signer {

    /**
     * The client parameter is added before signing, so the signed query includes it.
     */
    override fun signRequest(request: Request): Request {
        val url = request.url.newBuilder()
            .addQueryParameter("client", buildDeviceParam())
            .build()
        val builder = request.newBuilder()
            .url(url)
            .addHeader("X-Signature", buildSignature(request, url))
        // Runs after X-Signature is set. Headers are never part of the signed content.
        addHeaders(builder)
        return builder.build()
    }

    /**
     * Responses pass through as received unless a subclass overrides this.
     */
    override fun verifyResponse(response: Response): Response = response

    /** The body as UTF-8 text; empty for a request without one. */
    fun readBody(body: RequestBody?): String {
        if (body == null) return ""
        val buffer = Buffer()
        body.writeTo(buffer)
        return buffer.readUtf8()
    }

    /**
     * URL-safe Base64 of the HMAC-SHA256, under [getKey], of the method, path, query, body and
     * [getIv], one per line.
     */
    fun buildSignature(request: Request, url: HttpUrl): String {
        // Lines are joined with "\n", and a missing query or body gives an empty line. For
        // example, GET /a with neither gives "GET\n/a\n\n\n" followed by the IV.
        val content = listOf(request.method, url.encodedPath, url.encodedQuery ?: "", readBody(request.body), getIv())
            .joinToString("\n")
        return Base64Utils.encodeBase64URLSafeString(HmacUtils.hmac(getKey(), content))
    }

    open fun addHeaders(builder: Request.Builder) {}

    /** Base64 of the device info JSON. */
    open fun buildDeviceParam(): String = DeviceBean.toBase64(context)

    fun getDeviceContext(): Context = context

    abstract fun getKey(): String

    abstract fun getIv(): String
}
