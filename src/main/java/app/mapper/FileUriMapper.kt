/*
 * Turns a local file Uri into a File by dropping the scheme and keeping the rest of the Uri
 * string. Any other Uri maps to null.
 */
package app.mapper

import android.content.ContentResolver
import android.net.Uri
import coil.request.Options
import java.io.File

/**
 * @description [Uri] 到 [File] 的映射器。
 */
class FileUriMapper : Mapper<Uri, File?> {

    override fun map(data: Uri, options: Options): File? {
        if (!data.isLocalFile()) return null

        val path = if (data.scheme != null) {
            data.buildUpon().scheme(null).build()
        } else {
            data
        }.toString()
        return File(path)
    }

    fun Uri.isLocalFile(): Boolean {
        // An asset Uri (file:///android_asset/...) is not a file on disk.
        if (scheme == ContentResolver.SCHEME_FILE && pathSegments.firstOrNull() == "android_asset") return false

        val scheme = scheme
        return if (scheme != null && scheme != ContentResolver.SCHEME_FILE) {
            false
        } else {
            path.orEmpty().startsWith('/') && pathSegments.firstOrNull() != null
        }
    }
}
