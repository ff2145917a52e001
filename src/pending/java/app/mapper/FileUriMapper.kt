package app.mapper

import android.content.ContentResolver
import android.net.Uri
import coil.request.Options
import coil.util.i_2
import java.io.File
import kotlin.text.StringsKt__StringsKt

/**
 * @description [Uri] 到 [File] 的映射器。
 */
class FileUriMapper : Mapper<Uri, File?> {

    override fun map(data: Uri, options: Options): File? {
        // Anything isLocalFile rejects maps to null, leaving the Uri for other handling.
        if (!data.isLocalFile()) return null

        val path = if (data.scheme != null) {
            data.buildUpon().scheme(null).build()
        } else {
            data
        }.toString()
        return File(path)
    }

    fun Uri.isLocalFile(): Boolean {
        if (i_2.q(this)) return false

        val scheme = scheme
        // A null scheme counts as local; any scheme other than file is rejected.
        return if (scheme != null && scheme != ContentResolver.SCHEME_FILE) {
            false
        } else {
            StringsKt__StringsKt.A0(path.orEmpty(), '/', false, 2, null) && i_2.h(this) != null
        }
    }
}
