/*
 * Wraps the byte array in a ByteBuffer without copying, so changes to either one show in the
 * other.
 */
package app.mapper

import coil.request.Options
import java.nio.ByteBuffer

/**
 * @description [ByteArray] 到 [ByteBuffer] 的映射器。
 */
class ByteArrayMapper : Mapper<ByteArray, ByteBuffer> {

    override fun map(data: ByteArray, options: Options): ByteBuffer {
        return ByteBuffer.wrap(data)
    }
}
