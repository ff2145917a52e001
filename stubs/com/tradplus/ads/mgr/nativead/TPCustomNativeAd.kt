// Stand-in for TradPlus's TPCustomNativeAd: one loaded native ad, drawn as a placeholder view ("Ad").
package com.tradplus.ads.mgr.nativead

import android.view.View

class TPCustomNativeAd(val adView: View)
