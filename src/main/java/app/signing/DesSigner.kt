/*
 * Encrypts the request body with DES under getKey() and sends it as a JSON POST with source,
 * signature and crypto headers, then swaps the response body for its DES-decrypted text. The
 * interceptor calls signRequest, proceeds, then calls verifyResponse on the same signer.
 */
package app.signing

import android.content.Context
import com.zalvilix.foundation.base.utils.DesCipher
import config.AppConfig
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * DES flow: encrypted JSON body with signature headers; the response body is decrypted.
 */
class DesSigner(context: Context) : BaseSigner(context) {

    override fun signRequest(request: Request): Request {
        val bodyStr = readBody(request.body)
        val encryptedBody = DesCipher.encrypt(bodyStr, getKey())
        val requestBody = encryptedBody.toRequestBody("application/json".toMediaTypeOrNull())

        // Rebuilding the URL unchanged gives buildSignature the same HttpUrl that the new request
        // carries.
        val url = request.url.newBuilder().build()
        // addHeader appends, so headers of the same name already on the request stay beside these,
        // and post forces POST whatever the original method was.
        val builder = request.newBuilder()
            .url(url)
            .addHeader("Content-Type", "application/json")
            .addHeader("X-Source", AppConfig.packageName)
            .addHeader("X-Signature", buildSignature(request, url))
            .addHeader("X-Crypto", "des")
            .post(requestBody)

        return builder.build()
    }

    override fun verifyResponse(response: Response): Response {
        // string() consumes the body, so the original response body can't be read again after this
        // line.
        val encrypted = response.body?.string()
        val decrypted = DesCipher.decrypt(encrypted, getKey(), true)
        return response.newBuilder()
            .body(decrypted.toResponseBody("application/json".toMediaTypeOrNull()))
            .build()
    }

    override fun getKey(): String = AppConfig.desKey()
    override fun getIv(): String = AppConfig.desIv()
}
