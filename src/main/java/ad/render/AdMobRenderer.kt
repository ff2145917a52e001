package ad.render

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zalvilix.ad.base.AdInnerBuilder
import com.google.android.gms.ads.nativead.NativeAdView
import android.widget.TextView
import com.zalvilix.ad.R
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd

class AdMobRenderer(
    adObject: Any, builder: AdInnerBuilder
) : AdPresenter(adObject, builder) {

    /**
     * Always returns true, even for a null or unlisted ad type, so renderAd never reports failure
     * from here.
     */
    override fun renderSdkAd(aty: Activity, container: FrameLayout?): Boolean {
        // Without a container (the hot splash passes none) the ad goes into the activity's content.
        val baseLayoutContainer: FrameLayout = container ?: aty.requireViewById(android.R.id.content)
        val ad = getPrimaryAdObject()
        if (ad is AppOpenAd) {
            showAppOpen(ad, aty)
        } else if (ad is RewardedAd) {
            showRewarded(ad, aty)
        } else if (ad is InterstitialAd) {
            showInterstitial(ad, aty)
        } else if (ad is AdView) {
            renderBanner(ad, baseLayoutContainer)
        } else if (ad is NativeAd) {
            renderNative(ad, baseLayoutContainer)
        }
        return true
    }

    /**
     * Shared by rewarded and app-open ads. A failed show closes with false.
     */
    fun createFullScreenCallback(): FullScreenContentCallback {
        return object : FullScreenContentCallback() {
            override fun onAdClicked() {
                // Called when a click is recorded for an ad.
                notifyClicked()
            }

            override fun onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                notifyClosed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when ad fails to show.
                notifyClosed(false)
            }

            override fun onAdShowedFullScreenContent() {
                // Called when ad is shown.
                notifyShown()
            }
        }
    }

    fun renderBanner(baseAdView: AdView, baseLayoutContainer: FrameLayout) {
        // A view can have only one parent, so the AdView is detached from any earlier container
        // before being added.
        baseAdView.parent?.run { (this as ViewGroup).removeView(baseAdView) }

        baseAdView.adListener = object : AdListener() {
            override fun onAdClicked() {
                super.onAdClicked()
                notifyClicked()
            }

            override fun onAdClosed() {
                super.onAdClosed()
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                notifyClosed()
            }
        }

        // The banner counts as shown as soon as it is added. The listener destroys the AdView once
        // the container leaves the window.
        baseLayoutContainer.apply {
            removeAllViews()
            addView(baseAdView)
            // 检测并清除容器
            addOnAttachStateChangeListener(
                AdViewDetachListener(this@apply, baseLayoutContainer, baseAdView)
            )
        }
        notifyShown()
    }

    fun showInterstitial(baseAd: InterstitialAd, aty: Activity) {
        baseAd.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                // Called when a click is recorded for an ad.
                notifyClicked()
            }

            // For descriptors with isRewardOnDismiss, dismissing the interstitial grants the
            // reward before the close notification.
            override fun onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                if (builder.descriptor.isRewardOnDismiss()) {
                    notifyRewarded()
                }
                notifyClosed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when ad fails to show.
                notifyClosed(false)
            }

            override fun onAdShowedFullScreenContent() {
                // Called when ad is shown.
                notifyShown()
            }
        }
        baseAd.show(aty)
    }

    fun renderNative(baseNativeAd: NativeAd, baseLayoutContainer: FrameLayout) {
        // Earlier content is cleared first. The native ad is destroyed once the container detaches
        // from the window.
        baseLayoutContainer.removeAllViews()
        val adView = NativeAdView(baseLayoutContainer.context, null)
        adView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The asset views come from the native layout and show the ad's texts.
        val content = android.view.LayoutInflater.from(adView.context).inflate(R.layout.layout_native, adView, true)
        adView.headlineView = content.requireViewById<TextView>(R.id.headline).apply { text = baseNativeAd.headline }
        adView.bodyView = content.requireViewById<TextView>(R.id.body).apply { text = baseNativeAd.body }
        adView.advertiserView = content.requireViewById<TextView>(R.id.advertiser).apply { text = baseNativeAd.advertiser }
        adView.callToActionView = content.requireViewById<TextView>(R.id.cta).apply { text = baseNativeAd.callToAction }
        adView.setNativeAd(baseNativeAd)
        baseLayoutContainer.addView(adView)
        notifyShown()

        baseLayoutContainer.addOnAttachStateChangeListener(
            NativeAdDetachListener(baseLayoutContainer, baseLayoutContainer, baseNativeAd)
        )
    }

    fun showRewarded(ad: RewardedAd, aty: Activity) {
        ad.fullScreenContentCallback = createFullScreenCallback()
        // The reward comes from the earned-reward listener, not from dismissal, so a dismiss
        // without earning closes with no reward.
        ad.show(aty, OnUserEarnedRewardListener {
            notifyRewarded()
        })
    }

    fun showAppOpen(ad: AppOpenAd, aty: Activity) {
        ad.fullScreenContentCallback = createFullScreenCallback()
        ad.show(aty)
    }
}
