/*
 * Handles the face detection result for a captured photo. Exactly one face opens the scan screen
 * with the photo path and the chosen face type. Any other count shows a toast instead. Both paths
 * log a face detection analytics event.
 */
package com.welnotra.test.ui.scanpreview

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import com.zalvilix.foundation.base.component.BaseApp
import com.zalvilix.foundation.base.utils.ToastUtils
import com.welnotra.R
import com.welnotra.test.ui.scanresult.ScanActivity
import facedetection.FaceInfo
import java.io.File
import analytics.Analytics

class CameraResultHandler(
    private val context: Context,
    private val file: File,
    private val faceType: MutableState<FaceType>,
    private val keepOpen: Boolean
) : (List<FaceInfo>) -> Unit {

    override fun invoke(faces: List<FaceInfo>) {
        // Zero faces and two or more faces both take the else branch.
        if (faces.size == 1) {
            // faceType.value is read when the callback runs, so the latest selected type is passed
            // on.
            ScanActivity.start(context, file.absolutePath, faceType.value.name, keepOpen)
            if (!keepOpen) {
                (context as Activity).finish()
            }
            Analytics.logEvent("loox_face_detect",
                "shape",
                "suc",
                "camera",
            )
        } else {
            ToastUtils.showToast(BaseApp.getApp().getString(R.string.please_select_a_photo_that_includes_only_one_face))
            Analytics.logEvent("loox_face_detect",
                "shape",
                "fail",
                "camera",
                errorMsg = "more face",
            )
        }
    }
}
