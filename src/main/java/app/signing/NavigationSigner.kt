/*
 * Replaces signing with a GET whose client query parameter holds the device JSON as URL-safe
 * base64 without encryption. No headers are added, and verifyResponse is left to BaseSigner.
 */
package app.signing

import android.content.Context
import com.zalvilix.foundation.base.utils.Base64Utils
import com.zalvilix.foundation.base.utils.JsonUtils
import com.zalvilix.foundation.libhttp.http.bean.NavigationDeviceBean
import okhttp3.Request

/**
 * Navigation flow: no signature, only client param.
 */
class NavigationSigner(context: Context) : BaseSigner(context) {

    override fun signRequest(request: Request): Request {
        // addQueryParameter appends, so an existing client parameter stays and a second one
        // follows it.
        val url = request.url.newBuilder()
            .addQueryParameter("client", buildDeviceParam())
            .build()
        // get() drops any body, so a POST routed here goes out as a bodyless GET.
        return request.newBuilder()
            .url(url)
            .get()
            .build()
    }

    override fun buildDeviceParam(): String {
        val deviceBean = NavigationDeviceBean.create(getDeviceContext())
        return Base64Utils.encodeBase64URLSafeString(JsonUtils.toJson(deviceBean).toByteArray(Charsets.UTF_8))
    }

    override fun getKey(): String = ""

    override fun getIv(): String = ""
}
