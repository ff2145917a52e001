/*
 * Builds file cache keys from the path. When useLastModified is set, it appends the modification
 * time, for example "/a.png:1700", so a changed file gets a new key.
 */
package coil.cache

import coil.request.Options
import java.io.File

class FileCacheKeyer(
    @JvmField val useLastModified: Boolean
) : CacheKeyer<File> {

    override fun key(value: File, options: Options): String {
        return if (useLastModified) {
            "${value.path}:${value.lastModified()}"
        } else {
            value.path
        }
    }
}
