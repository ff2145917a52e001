package com.zalvilix.foundation.base.utils

import android.util.Base64

object Base64Utils {
    /**
     * URL-safe output has no line breaks and no '=' padding, so it can sit in a URL or file name.
     */
    private const val URL_SAFE = Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING

    /** The UTF-8 bytes of [text] in standard Base64, on one line. */
    fun base64(text: String): String = encodeBase64String(text.toByteArray(Charsets.UTF_8), false)

    /**
     * Both modes write one line. Only the URL-safe mode drops the padding.
     */
    fun encodeBase64String(bytes: ByteArray, urlSafe: Boolean): String =
        Base64.encodeToString(bytes, if (urlSafe) URL_SAFE else Base64.NO_WRAP)

    fun encodeBase64URLSafeString(bytes: ByteArray): String = encodeBase64String(bytes, true)

    /** Decodes standard and URL-safe Base64, with or without padding. */
    fun decodeBase64(text: String): ByteArray =
        Base64.decode(text.replace('-', '+').replace('_', '/'), Base64.DEFAULT)
}
