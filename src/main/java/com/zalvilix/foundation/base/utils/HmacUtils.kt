package com.zalvilix.foundation.base.utils

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object HmacUtils {
    /** HMAC-SHA256 of the UTF-8 bytes of [value] under [secret]; a null reads as "null". */
    fun hmac(secret: String?, value: String?): ByteArray {
        val mac = Mac.getInstance("HmacSHA256")
        // A null secret is used as the key "null". An empty secret makes SecretKeySpec throw
        // IllegalArgumentException.
        mac.init(SecretKeySpec(secret.toString().toByteArray(Charsets.UTF_8), "HmacSHA256"))
        // Always 32 bytes.
        return mac.doFinal(value.toString().toByteArray(Charsets.UTF_8))
    }
}
