/*
 * Requests the given runtime permissions as soon as the fragment attaches and reports one combined
 * Boolean; permissions and callback must be set before the fragment is added.
 */
package com.zalvilix.foundation.gallery.permission

import android.content.Context
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

class PermissionFragment : Fragment() {

    var permissions : Array<String>? = null
    var callback : ((Boolean)->Unit)? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            // Starts true, so an empty result map also reports granted, and any single denial
            // makes the result false.
            var allGranted = true
            it.values.forEach {isGranted ->
                allGranted = allGranted and isGranted
            }
            callback?.invoke(allGranted)
        }.launch(permissions)
    }
}
