/*
 * Converts strings to and from Base64 text holding DES ciphertext, with the key taken from a
 * string, and encrypts raw bytes with a key built by the caller. decrypt mirrors encrypt: both
 * build the key through DESKeySpec and the "DES" transformation, so text from encrypt decodes back
 * with the same key and urlSafe flag.
 */
package com.zalvilix.foundation.base.utils

import android.util.Base64
import java.nio.charset.Charset
import java.security.Key
import java.util.Arrays
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.SecretKeySpec

object DesCipher {
    fun decrypt(src: String?, key: String, urlSafe: Boolean): String {
        try {
            val bytes = key.toByteArray()

            // DESKeySpec takes the first 8 bytes of the UTF-8 key and throws for fewer. That
            // failure, like bad Base64 or bad padding, lands in the catch below.
            val desKeySpec = DESKeySpec(bytes)
            val secretKeyFactory = SecretKeyFactory.getInstance("DES")
            val secretKey = secretKeyFactory.generateSecret(desKeySpec)
            val cipher = Cipher.getInstance("DES")
            cipher.init(Cipher.DECRYPT_MODE, secretKey)
            val bytesDecoded = Base64.decode(src, if (urlSafe) Base64.URL_SAFE else Base64.DEFAULT)
            return String(cipher.doFinal(bytesDecoded), Charset.forName("utf-8"))
        } catch (e: java.lang.Exception) {
            // Every failure becomes an empty string, so a caller cannot tell it from an empty
            // plaintext.
            return ""
        }
    }

    /**
     * Unlike decrypt, errors such as a key shorter than 8 bytes reach the caller.
     */
    fun encrypt(data: String, key: String, urlSafe: Boolean = false): String {
        val bytes = key.toByteArray()
        val desKeySpec = DESKeySpec(bytes)
        val secretKeyFactory = SecretKeyFactory.getInstance("DES")
        val secretKey = secretKeyFactory.generateSecret(desKeySpec)
        val cipher = Cipher.getInstance("DES")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        val encrypt = cipher.doFinal(data.toByteArray(charset("UTF-8")))
        return Base64Utils.encodeBase64String(encrypt, urlSafe)
    }

    @Throws(Exception::class)
    fun encryptBytes(clearBytes: ByteArray?, keyBytes: ByteArray?): ByteArray {
        requireNotNull(clearBytes) { "Specified data must not be null" }
        requireNotNull(keyBytes) { "Specified key must not be null" }

        // ECB with PKCS5 padding pads the output to the next multiple of 8 bytes: 5 bytes give 8,
        // and 8 bytes give 16.
        val cipher = Cipher.getInstance("DES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, createKey(keyBytes))

        return cipher.doFinal(clearBytes)
    }

    fun truncateKey(key: ByteArray): ByteArray {
        // Arrays.copyOf keeps the first 8 bytes and pads shorter keys with zeros, so a 3-byte key
        // becomes those 3 bytes plus 5 zero bytes.
        return Arrays.copyOf(key, 8)
    }

    fun createKey(bytes: ByteArray): Key {
        return SecretKeySpec(bytes, "DES")
    }
}
