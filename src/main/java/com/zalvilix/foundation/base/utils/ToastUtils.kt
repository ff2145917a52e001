/*
 * Shows a short toast, using the context returned by BaseApp.getApp().
 */
package com.zalvilix.foundation.base.utils

import android.widget.Toast
import com.zalvilix.foundation.base.component.BaseApp

object ToastUtils {

    fun showToast(text: String) {
        Toast.makeText(BaseApp.getApp(), text, Toast.LENGTH_SHORT).show()
    }
}
