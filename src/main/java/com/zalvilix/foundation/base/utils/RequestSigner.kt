/*
 * Builds a newline-joined string of the verb, timestamp, method and path, signs it with
 * HmacUtils.hmac under the secret, and encodes the result with
 * Base64Utils.encodeBase64URLSafeString; null parts appear as the text "null".
 */
package com.zalvilix.foundation.base.utils

object RequestSigner {

    fun signGet(timestamp: String?, secret: String, method: String?, path: String?): String {
        val content = "GET\n" + timestamp + "\n" + method + "\n" + path
        return signToBase64(secret, content)
    }

    fun signPost(timestamp: String?, secret: String, method: String?, path: String?): String {
        val content = "POST\n" + timestamp + "\n" + method + "\n" + path
        return signToBase64(secret, content)
    }

    fun signToBase64(secret: String?, value: String?): String {
        return Base64Utils.encodeBase64URLSafeString(
            HmacUtils.hmac(secret, value)
        )
    }
}
