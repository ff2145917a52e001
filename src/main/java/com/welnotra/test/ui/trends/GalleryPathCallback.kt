/*
 * Works like the camera callback, but for a path picked from the gallery. It closes the picker
 * through the shared pickerOpen state, then starts HairResultActivity with the path and the
 * current style, tagging the source as "album".
 */
package com.welnotra.test.ui.trends

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean
import com.welnotra.test.ui.hair.HairResultActivity

class GalleryPathCallback(
    private val pickerOpen: MutableState<Boolean>,
    private val launcher: MutableState<ManagedActivityResultLauncher<Intent, ActivityResult>?>,
    private val styleBean: MutableState<ExtraStyleBean?>,
    private val context: Context,
) :
    (String) -> Unit {
    override fun invoke(path: String) {
        pickerOpen.value = false
        val launcher = launcher.value
        val styleBean = styleBean.value
        // Nothing starts unless both the launcher and the style are set at this moment, and the
        // picker is already closed either way.
        if (launcher != null && styleBean != null) {
            HairResultActivity.startForResult(
                context = context,
                path = path,
                style = styleBean,
                imageFrom = "album",
                launcher = launcher,
            )
        }
    }

}
