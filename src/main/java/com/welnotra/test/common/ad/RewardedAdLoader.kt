/*
 * Loads an AppLovin MAX rewarded ad for one fixed unit id and shows it as soon as it loads. The
 * listener keeps the same MaxRewardedAd instance so onAdLoaded can call showAd on it. Load
 * failures go to LogBuffer with code and message. Every other callback, including the reward, does
 * nothing.
 */
package com.welnotra.test.common.ad

import androidx.appcompat.app.AppCompatActivity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.zalvilix.foundation.base.utils.LogBuffer

object RewardedAdLoader {

    fun loadRewardedAd(activity: AppCompatActivity) {
        val rewardedAd = MaxRewardedAd.getInstance("YOUR_AD_UNIT_ID", activity)
        // A new listener is attached on each call, replacing any listener set before on this
        // instance.
        rewardedAd.setListener(RewardedAdListener(rewardedAd))
        rewardedAd.loadAd()
    }

    class RewardedAdListener(private val rewardedAd: MaxRewardedAd) : MaxRewardedAdListener {
        override fun onAdClicked(ad: MaxAd) {
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {

        }

        override fun onAdDisplayed(ad: MaxAd) {

        }

        override fun onAdHidden(ad: MaxAd) {

        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            LogBuffer.addDebugLog("Applovin => 激励广告加载失败:code:${error.code}, msg:${error.message}")
        }

        override fun onAdLoaded(ad: MaxAd) {
            LogBuffer.addDebugLog("Applovin => 激励广告加载成功")
            // Shows the ad as soon as it loads.
            rewardedAd.showAd()
        }

        override fun onUserRewarded(
            ad: MaxAd,
            reward: MaxReward
        ) {
        }
    }
}
