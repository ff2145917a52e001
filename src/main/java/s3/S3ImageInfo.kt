package s3

import java.net.URLDecoder

/** An uploaded picture: its object key (URL-encoded as the store gives it), eTag and size. */
data class S3ImageInfo(
    val key: String,
    val eTag: String,
    val width: Int,
    val height: Int
) {
    /**
     * Decodes %XX escapes and also turns '+' into a space.
     */
    fun getDecodedKey(): String = URLDecoder.decode(key, "UTF-8")
}
