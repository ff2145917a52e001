package app.interceptor

import android.content.Context
import android.util.Log
import app.signing.SignerFactory
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Picks a signer by the request's scheme and host, signs the request and processes the response.
 */
class SignatureInterceptor(val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        Log.i("SignatureInterceptor", "intercept: ")
        val original = chain.request()
        // Key is scheme plus host only, with no port or path, so it must equal a configured base
        // URL exactly.
        val signer = SignerFactory.createSigner(context, original.url.scheme + "://" + original.url.host)
        val signedRequest = signer.signRequest(original)
        Log.i("SignatureInterceptor", "intercept: $signedRequest")
        val response = chain.proceed(signedRequest)
        // The caller receives what verifyResponse returns.
        return signer.verifyResponse(response)
    }
}
