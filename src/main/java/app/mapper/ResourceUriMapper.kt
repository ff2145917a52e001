package app.mapper

import android.content.ContentResolver
import android.net.Uri
import androidx.core.net.toUri
import coil.request.Options

/**
 * @description [Uri] 到 [Uri] 的映射器。
 */
class ResourceUriMapper : Mapper<Uri, Uri?> {

    override fun map(data: Uri, options: Options): Uri? {
        if (!data.isAndroidResourceUri()) return null

        val authority = data.authority.orEmpty()
        val resources = options.context.packageManager.getResourcesForApplication(authority)

        val (resourceType, resourceName) = data.pathSegments
        val resId = resources.getIdentifier(resourceName, resourceType, authority)

        // A type and name the package lacks yields id 0, and check then throws
        // IllegalStateException instead of returning null.
        check(resId != 0) { "Invalid android.resource URI: $data" }
        return "${ContentResolver.SCHEME_ANDROID_RESOURCE}://$authority/$resId".toUri()
    }

    fun Uri.isAndroidResourceUri(): Boolean {
        return scheme == ContentResolver.SCHEME_ANDROID_RESOURCE &&
                authority?.isNotBlank() == true &&
                pathSegments.size == 2
    }
}
