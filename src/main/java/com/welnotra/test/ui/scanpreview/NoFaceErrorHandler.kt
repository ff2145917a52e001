/*
 * Error callback for face detection: it shows a toast asking for a photo with a face and logs a
 * failed detection event, passing the given message as errorMsg.
 */
package com.welnotra.test.ui.scanpreview

import com.zalvilix.foundation.base.component.BaseApp
import com.zalvilix.foundation.base.utils.ToastUtils
import com.welnotra.R
import analytics.Analytics

internal object NoFaceErrorHandler : (String) -> Unit {
    override fun invoke(msg: String) {
        ToastUtils.showToast(BaseApp.getApp().getString(R.string.please_select_a_photo_that_includes_a_face))
        Analytics.logEvent("loox_face_detect",
            "shape",
            "fail",
            "camera",
            errorMsg = msg,
        )
    }
}
