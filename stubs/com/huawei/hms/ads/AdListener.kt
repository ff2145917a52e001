// Stand-in for HMS ads' AdListener: the load result of a banner, interstitial or native ad.
package com.huawei.hms.ads

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailed(errorCode: Int) {}
}
