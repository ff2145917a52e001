/*
 * Error callback that shows a failed-to-save toast; the incoming message is neither shown nor
 * logged.
 */
package com.welnotra.test.ui.scanpreview

import com.zalvilix.foundation.base.component.BaseApp
import com.zalvilix.foundation.base.utils.ToastUtils
import com.welnotra.R

internal object SaveErrorHandler : (String) -> Unit {
    override fun invoke(msg: String) {
        ToastUtils.showToast(BaseApp.getApp().getString(R.string.failed_to_save))
    }
}
