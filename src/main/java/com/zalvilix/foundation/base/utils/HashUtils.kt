package com.zalvilix.foundation.base.utils

import java.security.MessageDigest

object HashUtils {
    /** The MD5 of the UTF-8 bytes of [text], in lower-case hex. */
    fun md5(text: String): String = digest("MD5", text)

    /** The SHA-256 of the UTF-8 bytes of [text], in lower-case hex: a file-name-safe key. */
    fun hash(text: String): String = digest("SHA-256", text)

    /**
     * Each byte becomes two hex digits, so MD5 gives 32 characters and SHA-256 gives 64.
     */
    private fun digest(algorithm: String, text: String): String =
        MessageDigest.getInstance(algorithm).digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
