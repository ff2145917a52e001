/*
 * Shows an AppLovin MAX ad of whichever kind the first source holds, and renders a native ad when
 * it holds none of the listed types. Full-screen kinds attach a listener and call showAd,
 * returning false only when an interstitial or rewarded ad is not ready. Banner and native go into
 * the container and return false when it is null. Each listener turns SDK events into the base
 * class's notify calls, so shown, clicked, closed and rewarded reach the caller, the builder and
 * the bridge. The native path needs exactly two sources, a loader then the loaded ad.
 */
package ad.render

import android.app.Activity
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.zalvilix.ad.R
import com.zalvilix.ad.base.AdInnerBuilder
import com.zalvilix.foundation.base.utils.LogUtils
import adsdk.AdModuleInfo

class AppLovinRenderer(
    adObject: Any, builder: AdInnerBuilder
) : AdPresenter(adObject, builder) {

    override fun renderSdkAd(aty: Activity, container: FrameLayout?): Boolean {
        // Without a container (the hot splash passes none) the ad goes into the activity's content.
        val baseLayoutContainer = container ?: aty.requireViewById(android.R.id.content)
        val ad = getPrimaryAdObject()
        // The else branch also takes a null primary ad, so an empty source list ends up in
        // renderMaxNative, which rereads the sources itself and returns false unless there are
        // exactly two.
        return when (ad) {
            is MaxInterstitialAd -> showMaxInterstitial(ad)
            is MaxRewardedAd -> showMaxRewarded(ad)
            is MaxAdView -> renderMaxBanner(ad, baseLayoutContainer)
            is MaxAppOpenAd -> showMaxAppOpen(ad)
            else -> renderMaxNative(aty, baseLayoutContainer)
        }
    }

    fun renderMaxBanner(baseAdView: MaxAdView, baseLayoutContainer: FrameLayout?): Boolean {
        // A null container returns false, so renderAd runs finishedCallback.
        if (baseLayoutContainer == null) return false
        baseAdView.let {
            // Only click, display and hide are forwarded; shown comes from onAdDisplayed rather
            // than right after the view is added.
            it.setListener(object : MaxAdViewAdListener {
                override fun onAdLoaded(ad: MaxAd) {

                }

                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {

                }

                override fun onAdClicked(ad: MaxAd) {
                    notifyClicked()
                }

                override fun onAdDisplayed(ad: MaxAd) {
                    notifyShown()
                }

                override fun onAdHidden(ad: MaxAd) {
                    notifyClosed()
                }

                override fun onAdCollapsed(ad: MaxAd) {

                }

                override fun onAdExpanded(ad: MaxAd) {

                }

                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {

                }
            })
            // The banner must have no parent yet, as addView throws IllegalStateException for a
            // view that already has one.
            baseLayoutContainer.apply {
                removeAllViews()
                addView(it)
                // Each call registers another listener on the container; each one removes itself
                // on its first detach.
                addOnAttachStateChangeListener(
                    LayoutClearOnDetachListener(this, baseLayoutContainer)
                )
            }
            return true
        }
    }

    fun showMaxInterstitial(baseInterstitialAd: MaxInterstitialAd): Boolean {
        // An interstitial that is not ready is never shown and returns false, so renderAd runs
        // finishedCallback. The listener is set only on a ready ad.
        baseInterstitialAd.takeIf {
            it.isReady
        }?.let {
            it.setListener(object : MaxAdListener {
                override fun onAdLoaded(ad: MaxAd) {
                    // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'
                }

                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    // Interstitial ad failed to load

                }

                override fun onAdDisplayed(ad: MaxAd) {
                    notifyShown()
                }

                // With isRewardOnDismiss set, closing the interstitial counts as earning the
                // reward, reported first so onRewarded runs before onFinished.
                override fun onAdHidden(ad: MaxAd) {
                    // Interstitial ad is hidden.
                    if (builder.descriptor.isRewardOnDismiss()) {
                        notifyRewarded()
                    }
                    notifyClosed()
                }

                override fun onAdClicked(ad: MaxAd) {
                    notifyClicked()
                }

                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {

                }
            })
            // Returns true once showAd is called; the shown event arrives later through
            // onAdDisplayed.
            it.showAd()
            return true
        }
        return false
    }

    fun renderMaxNative(aty: Activity, baseLayoutContainer: FrameLayout?): Boolean {
        if (baseLayoutContainer == null) return false
        (adObject as? AdModuleInfo)?.run {
            getEntryList()?.run {
                getSources()?.run {
                    // Together these require exactly two sources: a list of 1 or 3 returns false.
                    if (this.isEmpty() || this.size != 2) {
                        return false
                    }
                    // Index 0 must hold the MaxNativeAdLoader and index 1 the MaxAd; these
                    // unchecked casts throw ClassCastException otherwise.
                    val loader = this[0].getAd() as MaxNativeAdLoader
                    val ad = this[1].getAd() as MaxAd
                    val viewBinder = MaxNativeAdViewBinder.Builder(R.layout.layout_native)
                        .setTitleTextViewId(R.id.headline)
                        .setBodyTextViewId(R.id.body)
                        .setAdvertiserTextViewId(R.id.advertiser)
                        .setIconImageViewId(R.id.icon)
                        .setOptionsContentViewGroupId(R.id.ad_choices)
                        .setCallToActionButtonId(R.id.cta)
                        .build()
                    // Sets the binder's declared field iconContentViewId to R.id.icon_content by
                    // reflection; getDeclaredField throws NoSuchFieldException if the class has no
                    // such field, and nothing here catches it.
                    viewBinder::class.java.getDeclaredField("iconContentViewId").let {
                        it.isAccessible = true
                        it.set(viewBinder, R.id.icon_content)
                    }
                    // The ad view is placed in the container before loader.render fills it from
                    // ad.
                    MaxNativeAdView(viewBinder, aty).run {
                        baseLayoutContainer.removeAllViews()
                        baseLayoutContainer.addView(this)
                        loader.render(this, ad)
                    }
                    baseLayoutContainer.addOnAttachStateChangeListener(
                        NativeLayoutClearOnDetachListener(
                            baseLayoutContainer, baseLayoutContainer
                        )
                    )
                    // Shown is reported right after render, not from an SDK callback.
                    notifyShown()
                    // Assigned after rendering and forwarding only clicks; this replaces any
                    // listener the loader had.
                    loader.nativeAdListener = object : MaxNativeAdListener() {
                        override fun onNativeAdClicked(ad: MaxAd) {
                            super.onNativeAdClicked(ad)
                            LogUtils.logMessage("onNativeAdClicked applovin")
                            notifyClicked()
                            // Native Ad ad clicked. Ad Unit Identifier is stored in [ad].
                        }
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * No readiness check is made. The loader detached its own listener, so the shown, clicked and
     * closed events are listened for here.
     */
    fun showMaxAppOpen(baseAppOpenAd: MaxAppOpenAd): Boolean {
        // Load callbacks are ignored; a display failure closes with closed false, so the finished
        // callback still runs.
        baseAppOpenAd.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {}
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}
            override fun onAdDisplayed(ad: MaxAd) = notifyShown()
            override fun onAdHidden(ad: MaxAd) = notifyClosed()
            override fun onAdClicked(ad: MaxAd) = notifyClicked()
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) = notifyClosed(false)
        })
        baseAppOpenAd.showAd()
        return true
    }

    /**
     * A rewarded ad that is not ready is never shown and returns false, so renderAd runs
     * finishedCallback. The reward comes from onUserRewarded, independent of onAdHidden.
     */
    fun showMaxRewarded(baseRewardedAd: MaxRewardedAd): Boolean {
        if (!baseRewardedAd.isReady) return false
        baseRewardedAd.setListener(object : MaxRewardedAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                // Rewarded ad failed to load

            }

            override fun onAdDisplayed(ad: MaxAd) {
                notifyShown()
            }

            override fun onAdHidden(ad: MaxAd) {
                notifyClosed()
                // Rewarded ad is hidden.
            }

            override fun onAdClicked(ad: MaxAd) {
                notifyClicked()
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {

            }

            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                notifyRewarded()
            }
        })
        // Returns true once showAd is called, whether or not a reward follows.
        baseRewardedAd.showAd()
        return true
    }

}
