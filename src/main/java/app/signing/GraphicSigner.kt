/*
 * Adds an X-Crypto des header and builds the device parameter as JSON that is DES-encrypted, then
 * base64 URL-safe encoded, for the inherited flow.
 */
package app.signing

import android.content.Context
import com.zalvilix.foundation.base.utils.Base64Utils
import com.zalvilix.foundation.base.utils.DesCipher
import com.zalvilix.foundation.base.utils.JsonUtils
import com.zalvilix.foundation.libhttp.http.bean.GraphicDeviceBean
import config.AppConfig
import okhttp3.Request

/**
 * Graphic flow: uses DES crypto headers and base64 client payload.
 */
class GraphicSigner(context: Context) : BaseSigner(context) {

    override fun addHeaders(builder: Request.Builder) {
        builder.addHeader("X-Crypto", "des")
    }

    override fun buildDeviceParam(): String {
        val deviceBean = GraphicDeviceBean.create(getDeviceContext())
        val json = JsonUtils.toJson(deviceBean).toByteArray(Charsets.UTF_8)
        // The key is the base64-decoded graphic secret passed through truncateKey, not getKey(),
        // so changing graphicKey leaves this payload unchanged.
        val encrypted = DesCipher.encryptBytes(
            json,
            DesCipher.truncateKey(Base64Utils.decodeBase64(AppConfig.secretKeyGraphic))
        )
        // URL-safe encoding avoids characters that would need percent-escaping.
        return Base64Utils.encodeBase64URLSafeString(encrypted)
    }

    override fun getKey(): String = AppConfig.graphicKey()
    override fun getIv(): String = AppConfig.graphicIv()
}
