/*
 * Turns a drawable resource id into an android.resource Uri that names the app's package and the
 * numeric id. The result is null when the context's resources cannot resolve the id.
 */
package app.mapper

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.core.net.toUri
import coil.request.Options

/**
 * @description [Int] 到 [Uri] 的映射器。
 */
class ResourceIdMapper : Mapper<Int, Uri?> {

    override fun map(data: Int, options: Options): Uri? {
        return data.toResourceUri(options)
    }

    fun @receiver:DrawableRes Int.isValidResourceId(context: Context): Boolean {
        return try {
            // A lookup failure becomes false instead of an exception, so map returns null rather
            // than throwing.
            context.resources.getResourceEntryName(this) != null
        } catch (e: Resources.NotFoundException) {
            false
        }
    }

    fun @receiver:DrawableRes Int.toResourceUri(options: Options): Uri? {
        if (!isValidResourceId(options.context)) {
            return null
        }
        return ("${ContentResolver.SCHEME_ANDROID_RESOURCE}://" +
                "${options.context.packageName}/$this").toUri()
    }
}
