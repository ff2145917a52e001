// Stand-in for HMS ads' BannerAdSize.
package com.huawei.hms.ads

class BannerAdSize(val width: Int, val height: Int) {
    companion object {
        /** Full width, height chosen by the SDK. */
        @JvmField
        val BANNER_SIZE_SMART = BannerAdSize(-1, -2)
    }
}
