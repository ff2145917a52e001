/*
 * Keys URIs by their string form. For android.resource URIs it appends the night-mode bits of
 * uiMode, so light and dark variants of a resource are cached apart.
 */
package coil.cache

import android.content.ContentResolver
import android.content.res.Configuration
import android.net.Uri
import coil.request.Options

class UriCacheKeyer : CacheKeyer<Uri> {

    override fun key(value: Uri, options: Options): String {
        return if (value.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            "$value-${options.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK}"
        } else {
            value.toString()
        }
    }
}
