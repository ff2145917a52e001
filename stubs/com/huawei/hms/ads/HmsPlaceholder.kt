// Part of the HMS ads stand-in (not the SDK): an ad id loads a placeholder ad ("Ad") on the main
// thread, as the SDK calls back; a request without an ad id has nothing to fill and fails.
package com.huawei.hms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.TextView

object HmsPlaceholder {
    const val INVALID_REQUEST = 1
    private val main = Handler(Looper.getMainLooper())

    fun load(adId: String?, loaded: () -> Unit, failed: (Int) -> Unit) {
        main.post { if (adId.isNullOrEmpty()) failed(INVALID_REQUEST) else loaded() }
    }

    fun view(context: Context) = TextView(context).apply { text = "Ad" }
}
