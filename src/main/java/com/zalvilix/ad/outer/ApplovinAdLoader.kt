/*
 * Loads AppLovin MAX ads for an AdLoadRequest and reports the revenue they earn. load picks a
 * per-format loader from advType. Each loader builds a MAX ad object and attaches a listener that
 * calls request.deliverResult on success or request.reportFailure on failure. It then starts the
 * load and attaches a revenue listener that routes every paid event through reportRevenue. Native
 * loaders, and the last native ad loaded per placement, are held weakly in companion maps shared
 * by all instances.
 */
package com.zalvilix.ad.outer

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads.ActivityTracker
import app.ads.AdRevenueEvent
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
import com.applovin.sdk.AppLovinSdk
import com.appsflyer.AppsFlyerLib
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean
import com.zalvilix.ad.AdControlManager
import com.zalvilix.ad.base.EventType
import com.zalvilix.foundation.base.utils.LogBuffer
import com.zalvilix.foundation.base.utils.LogUtils
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * Applovin Max
 */
class ApplovinAdLoader() : OuterAdHandler {

    /**
     * Placement id is checked first; then advType maps 1 and 5 to banner, 2 and 7 to interstitial,
     * 3 to native, 4 to rewarded, 8 to app open. For example, advType 7 with placement "abc" ends
     * in loadInterstitialAd("abc", request).
     */
    override fun load(request: AdLoadRequest) {
        val placementId = request.placementId
        if (placementId.isNullOrEmpty()) {
            LogUtils.logWithTag(THIS_TAG, "load ad failed, onlineAdId is null")
            // No ad object is created, and the failure carries an empty placement id because none
            // was supplied.
            request.reportFailure(placementId = "")
            return
        } else {
            when (request.advType) {
                1, 5 -> {
                    loadBannerAd(placementId, request)
                }

                2, 7 -> {
                    loadInterstitialAd(placementId, request)
                }

                3 -> {
                    loadNativeAd(placementId, request)
                }

                4 -> {
                    loadRewardAd(placementId, request)
                }

                8 -> {
                    loadAppOpenAd(placementId, request)
                }

                else -> {
                    // Any advType outside the mapped set fails with code 1001 and the supplied
                    // placement id.
                    request.reportFailure(1001, placementId)
                }
            }
        }
    }

    override val adSource: Int
        get() = AD_SOURCE

    /**
     * Requires a current activity and fails at once without one. The banner fills the parent's
     * width and is 50dp tall, converted to pixels with the activity's display metrics. At density
     * 3.0 that is 150 px, truncated by toInt. The MaxAdView itself is what gets delivered on load.
     */
    fun loadBannerAd(onlineAdId: String, request: AdLoadRequest) {
        val currentActivity = ActivityTracker.getCurrentActivity()
        if (currentActivity == null) {
            request.reportFailure(placementId = onlineAdId)
            return
        }
        LogUtils.logWithTag(THIS_TAG, "start load banner ad")
        val bannerView = MaxAdView(onlineAdId, currentActivity).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    50f,
                    currentActivity.resources.displayMetrics,
                ).toInt()
            )
            setListener(BannerListener(request, this, onlineAdId))
        }

        bannerView.loadAd()
        bannerView.setRevenueListener { ad ->
            reportRevenue(request.context, "Banner", ad, request.moduleData)
        }
    }


    /**
     * Forwards only the load outcome; click, display, expand, collapse and hide events are
     * ignored. It holds the view so the same instance built in loadBannerAd reaches the request.
     */
    private class BannerListener(
        private val request: AdLoadRequest,
        private val view: MaxAdView,
        private val placementId: String
    ) : MaxAdViewAdListener {

        override fun onAdClicked(ad: MaxAd) {

        }

        override fun onAdCollapsed(ad: MaxAd) {

        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {

        }

        override fun onAdDisplayed(ad: MaxAd) {

        }

        override fun onAdExpanded(ad: MaxAd) {

        }

        override fun onAdHidden(ad: MaxAd) {

        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            LogUtils.logWithTag(THIS_TAG, "load banner failed:$error")
            request.reportFailure(placementId = placementId)
        }

        /**
         * The caller receives the MaxAdView, not the MaxAd, and is responsible for adding it to a
         * layout.
         */
        override fun onAdLoaded(ad: MaxAd) {
            LogUtils.logWithTag(THIS_TAG, "load banner success")
            // 广告加载完毕，模块回调
            request.deliverResult(view)
        }
    }

    /**
     * Same shape as the banner path: a current activity is required, and the MaxInterstitialAd
     * object is delivered so the caller can show it later.
     */
    fun loadInterstitialAd(placementId: String, request: AdLoadRequest) {
        val currentActivity = ActivityTracker.getCurrentActivity()
        if (currentActivity == null) {
            // 广告加载失败 模块回调
            request.reportFailure(placementId = placementId)
            return
        } else {
            LogUtils.logWithTag(THIS_TAG, "start load InterstitialAd")
            val interstitialAd = MaxInterstitialAd(placementId, currentActivity)
            interstitialAd.setListener(
                InterstitialListener(
                    request, interstitialAd,
                    placementId
                )
            )
            interstitialAd.loadAd()
            interstitialAd.setRevenueListener { ad ->
                reportRevenue(request.context, "Interstitial", ad, request.moduleData)
            }
        }
    }

    /**
     * Only load success and failure reach the request; display and click callbacks are empty.
     */
    private class InterstitialListener(
        private val request: AdLoadRequest,
        private val interstitialAd: MaxInterstitialAd,
        private val placementId: String
    ) : MaxAdListener {

        override fun onAdClicked(ad: MaxAd) {

        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {

        }

        override fun onAdDisplayed(ad: MaxAd) {

        }

        override fun onAdHidden(ad: MaxAd) {

        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            LogUtils.logWithTag(THIS_TAG, "load InterstitialAd failed:$error")
            // 广告加载失败 模块回调
            request.reportFailure(placementId = placementId)
        }

        override fun onAdLoaded(ad: MaxAd) {
            LogUtils.logWithTag(THIS_TAG, "load InterstitialAd success")
            // 广告加载完毕，模块回调
            request.deliverResult(interstitialAd)

        }
    }

    /**
     * The rewarded ad is obtained through MaxRewardedAd.getInstance rather than a constructor, and
     * that object is what gets delivered.
     */
    fun loadRewardAd(placementId: String, request: AdLoadRequest) {
        val currentActivity = ActivityTracker.getCurrentActivity()
        if (currentActivity == null) {
            // 广告加载失败 模块回调
            request.reportFailure(placementId = placementId)

            return
        }
        LogUtils.logWithTag(THIS_TAG, "start load reward ad")
        val rewardedAd = MaxRewardedAd.getInstance(placementId, currentActivity)
        rewardedAd.setListener(RewardedListener(request, rewardedAd, placementId))
        rewardedAd.loadAd()
        rewardedAd.setRevenueListener { ad ->
            reportRevenue(request.context, "Reward", ad, request.moduleData)
        }
    }

    /**
     * onUserRewarded does nothing, so reward amounts are not passed to the request; only the load
     * outcome is.
     */
    private class RewardedListener(
        private val request: AdLoadRequest,
        private val rewardedAd: MaxRewardedAd,
        private val placementId: String
    ) : MaxRewardedAdListener {

        override fun onAdClicked(ad: MaxAd) {

        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {

        }

        override fun onAdDisplayed(ad: MaxAd) {

        }

        override fun onAdHidden(ad: MaxAd) {

        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            LogUtils.logWithTag(THIS_TAG, "load ad failed$adUnitId, code:$error")
            request.reportFailure(placementId = placementId)
        }

        override fun onAdLoaded(ad: MaxAd) {
            LogUtils.logWithTag(THIS_TAG, "load reward ad success")
            // 模块回调
            request.deliverResult(rewardedAd)
        }

        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        }

    }

    /**
     * Unlike the other formats this needs no activity; it uses request.context. A loader cached
     * for this placement is reused if its weak reference is still alive. Otherwise a new loader is
     * built, and the listener is told which case applied.
     */
    fun loadNativeAd(onlineAdId: String, request: AdLoadRequest) {
        val cachedLoader = nativeLoaders[onlineAdId]?.get()
        val loader = cachedLoader ?: MaxNativeAdLoader(onlineAdId, request.context)
        // A fresh listener is set on every call, so a reused loader reports only to the newest
        // request.
        loader.setNativeAdListener(NativeListener(onlineAdId, loader, cachedLoader, request))
        loader.loadAd()
        loader.setRevenueListener { ad ->
            reportRevenue(request.context, "Native", ad, request.moduleData)
        }
    }

    private class NativeListener(
        private val placementId: String, private val loader: MaxNativeAdLoader,
        private val cachedLoader: MaxNativeAdLoader?,
        private val request: AdLoadRequest
    ) :
        MaxNativeAdListener() {
        /**
         * The MAX error code is forwarded, unlike the banner, interstitial and rewarded paths,
         * which report without a code.
         */
        override fun onNativeAdLoadFailed(adUnitId: String?, error: MaxError) {
            request.reportFailure(error.code, placementId)
            LogUtils.logWithTag(THIS_TAG, "load native ad failed")
        }

        /**
         * Delivers a two-element list [loader, ad], so callers must unpack it by position.
         */
        override fun onNativeAdLoaded(
            nativeAdView: MaxNativeAdView?,
            ad: MaxAd
        ) {
            // Any earlier native ad for this placement that is still reachable is destroyed
            // through the current loader before the new one replaces it in adCache.
            adCache[placementId]?.get()?.let { oldAd ->
                loader.destroy(oldAd)
            }
            val result = listOf(loader, ad)
            adCache[placementId] = WeakReference(ad)
            // Only a newly built loader is registered; a reused one is already in the map under
            // this placement.
            if (cachedLoader == null) {
                nativeLoaders[placementId] = WeakReference(loader)
            }
            // 模块回调
            request.deliverResult(result)
            LogUtils.logWithTag(THIS_TAG, "load native ad success")

        }

    }

    /**
     * The activity is checked only for presence; the ad itself is built with the application
     * context.
     */
    fun loadAppOpenAd(placementId: String, request: AdLoadRequest) {
        val activity = ActivityTracker.getCurrentActivity()
        if (activity == null) {
            request.reportFailure(placementId = placementId)
            return
        } else {
            val openAd = MaxAppOpenAd(
                placementId,
                activity.applicationContext
            )
            openAd.setListener(AppOpenListener(request, openAd, placementId))
            openAd.loadAd()
        }
    }

    /**
     * Both load outcomes clear the ad's listener afterwards, so each request hears one result and
     * later display or click events never reach it.
     */
    private class AppOpenListener(
        private val request: AdLoadRequest, private val appOpenAd: MaxAppOpenAd,
        private val placementId: String
    ) :
        MaxAdListener {
        override fun onAdLoaded(
            ad: MaxAd
        ) {
            LogUtils.logWithTag(THIS_TAG, "load open ad success $ad")
            request.deliverResult(this.appOpenAd)
            appOpenAd.setListener(null)
        }

        override fun onAdDisplayed(ad: MaxAd) {
        }

        override fun onAdHidden(ad: MaxAd) {
        }

        override fun onAdClicked(ad: MaxAd) {
        }

        override fun onAdLoadFailed(
            adUnitId: String?, error: MaxError
        ) {
            LogUtils.logWithTag(THIS_TAG, "load open ad failed $adUnitId ${error.message}")
            request.reportFailure(error.code, placementId)
            appOpenAd.setListener(null)
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
    }

    /**
     * Returns the ad unit id when the network placement starts with "inter_", otherwise the
     * network placement. For example, "inter_home" yields ad.adUnitId, and "home_top" yields
     * "home_top".
     */
    fun resolvePlacement(ad: MaxAd): String {
        return if (ad.networkPlacement != null && ad.networkPlacement.startsWith("inter_")) {
            ad.adUnitId
        } else {
            ad.networkPlacement
        }
    }

    /**
     * adType is the format label ("Banner", "Native" and so on) and is forwarded to
     * logRevenueEvents as adType. Revenue is always reported in USD.
     */
    fun reportRevenue(
        context: Context,
        adType: String,
        ad: MaxAd,
        bean: BaseModuleDataItemBean
    ) {
        // Source label and currency are fixed; resolvePlacement supplies the last field.
        val event = AdRevenueEvent(
            "appLovin",
            ad.networkName,
            ad.format.displayName,
            ad.adUnitId,
            ad.revenue,
            "USD",
            EventType.Applovin,
            resolvePlacement(ad)
        )
        LogBuffer.addDebugLog("adv_revenue--> $event")
        AdControlManager.reportAdRevenue(event, bean)

        // Order per paid event: AdControlManager.reportAdRevenue, then logRevenueEvents, then the
        // onAdRevenue hook.
        logRevenueEvents(context, adType, ad)
        onAdRevenue(context, ad)
    }

    /**
     * Sends the same revenue twice. The first is AdControlManager.logAdRevenue with a string
     * parameter map; the second is an AppsFlyer "ad_revenue" event. The country code is read from
     * the AppLovin SDK configuration for each destination.
     */
    fun logRevenueEvents(context: Context, adType: String, ad: MaxAd) {
        val params: MutableMap<String, String> = HashMap()
        params["country"] = AppLovinSdk.getInstance(context).configuration.countryCode
        params["ad_unit"] = ad.adUnitId
        params["ad_type"] = adType
        // A null placement is stored as an empty string, keeping every map value non-null.
        params["placement"] = ad.placement ?: ""
        // A fixed value, not derived from the ad.
        params["ecpm_payload"] = "encrypt"
        params["mediation_network"] =
            ad.networkName
        params["revenue_precision"] = ad.revenuePrecision
        AdControlManager.logAdRevenue(
            "applovinmax",
            ad.networkName,
            "USD",
            ad.revenue,
            params
        )
        // AppsFlyer ad_revenue：
        AppsFlyerLib.getInstance().logEvent(
            context.getApplicationContext(),
            "ad_revenue",
            mapOf(
                "ad_platform" to "applovinmax",
                "country" to AppLovinSdk.getInstance(context).configuration.countryCode,
                "ad_unit_name" to ad.adUnitId,
                "ad_format" to ad.format.displayName,
                "ad_source" to ad.getNetworkName(),
                "currency" to "USD",
                "af_revenue" to ad.revenue,
            )
        );
    }

    /**
     * Called last by reportRevenue; it takes no action here.
     */
    fun onAdRevenue(context: Context, ad: MaxAd) {
        // 广告收益回调
    }

    /**
     * State here is shared by every ApplovinAdLoader instance.
     */
    companion object {
        /**
         * Returned as this handler's ad source.
         */
        const val AD_SOURCE: Int = 20

        private const val THIS_TAG = "ApplovinAd"

        /**
         * Keyed by placement id. Weak references let a loader be collected, after which
         * loadNativeAd builds a new one; entries are overwritten, never removed.
         */
        private val nativeLoaders = mutableMapOf<String, WeakReference<MaxNativeAdLoader?>?>()
        /**
         * Last native ad per placement, kept so the next successful load can destroy it.
         */
        private val adCache = mutableMapOf<String, WeakReference<MaxAd?>?>()

    }
}
