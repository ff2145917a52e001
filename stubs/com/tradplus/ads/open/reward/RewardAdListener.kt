// Stand-in for TradPlus's RewardAdListener.
package com.tradplus.ads.open.reward

import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo

interface RewardAdListener {
    fun onAdLoaded(tpAdInfo: TPAdInfo)
    fun onAdFailed(error: TPAdError)
}
