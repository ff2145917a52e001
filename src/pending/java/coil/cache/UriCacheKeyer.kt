package coil.cache

import android.content.ContentResolver
import android.net.Uri
import coil.request.Options
import coil.util.i_2

class UriCacheKeyer : CacheKeyer<Uri> {

    override fun key(value: Uri, options: Options): String {
        // Resource URIs add a configuration-based suffix, so keys differ per configuration.
        return if (value.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            "$value-${i_2.k(options.context.resources.configuration)}"
        } else {
            value.toString()
        }
    }
}
