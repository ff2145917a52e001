/*
 * Loads Google Mobile Ads formats for an AdLoadRequest and routes the outcome back into that
 * request. load picks banner, interstitial, native, app-open or rewarded loading from advType.
 * Each format's callback calls reportFailure with the placement id on failure. On success it calls
 * deliverResult and then attaches a paid-event listener. Paid events go to reportPaidEvent, which
 * converts micros to currency units, sends an AdRevenueEvent to AdControlManager, and then calls
 * trackRevenue to log the same revenue with AdControlManager and AppsFlyer.
 */
package com.zalvilix.ad.outer

import android.content.Context
import android.util.Log
import app.ads.AdRevenueEvent
import com.appsflyer.AppsFlyerLib
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean
import com.zalvilix.ad.AdControlManager
import com.zalvilix.ad.AdLoadCallbackWrapper
import com.zalvilix.ad.base.EventType
import com.zalvilix.foundation.base.utils.LogBuffer
import com.zalvilix.foundation.base.utils.LogUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

internal class AdmobAdLoader : OuterAdHandler {


    /**
     * AppOuterAdLoader.dispatchLoad compares this value with request.adSource to decide whether
     * this loader takes the request.
     */
    override val adSource: Int
        get() = 8


    /**
     * Converts the screen width from pixels to dp by dividing by density and truncating, then asks
     * for an anchored adaptive banner for the current orientation; for example 1080 px at density
     * 2.75 gives 392.7, so 392 dp.
     */
    private fun getBannerSize(context: Context): AdSize {
        val displayMetrics = context.getResources().getDisplayMetrics()
        val adWidthPixels = displayMetrics.widthPixels
        val density = displayMetrics.density
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
    }

    /**
     * A null placementId reports failure with an empty placement id and stops. advType 2 and 7
     * share the interstitial path. Any unlisted advType reports failure with code 1001 and the
     * placement id.
     */
    override fun load(request: AdLoadRequest) {
        val onlineAdId = request.placementId
        if (onlineAdId == null) {
            request.reportFailure(placementId = "")
            return
        }
        when (request.advType) {
            1 -> loadBannerAd(onlineAdId, request)
            2, 7 -> loadInterstitialAd(
                onlineAdId,
                request
            )
            3 -> loadNativeAd(onlineAdId, request)
            8 -> loadSplashAd(onlineAdId, request)
            4 -> loadRewardedAd(onlineAdId, request)
            else -> request.reportFailure(1001, onlineAdId)
        }
    }

    /**
     * Success hands the RewardedAd to the request and then hooks revenue reporting. The loader
     * reference is kept only to reach reportPaidEvent.
     */
    private class RewardedLoadCallback(
        private val request: AdLoadRequest,
        private val loader: AdmobAdLoader,
        private val onlineAdId: String
    ) : RewardedAdLoadCallback() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            LogBuffer.addDebugLog("admob激励加载失败:$loadAdError")
            LogUtils.logWithTag("AppOuterAdLoader", "onRewardedAdFailedToLoad: ")
            request.reportFailure(placementId = onlineAdId)
        }

        override fun onAdLoaded(rewardedAd: RewardedAd) {
            super.onAdLoaded(rewardedAd)
            LogBuffer.addDebugLog("admob激励加载成功")
            LogUtils.logWithTag(
                "AppOuterAdLoader",
                "onRewardedAdLoaded: adapter name -> " + rewardedAd.responseInfo.mediationAdapterClassName
            )
            request.deliverResult(rewardedAd)
            // The listener captures rewardedAd to read its responseInfo at payment time and labels
            // the revenue "Reward".
            rewardedAd.onPaidEventListener = OnPaidEventListener { adValue: AdValue ->
                loader.reportPaidEvent(request.context, adValue, onlineAdId, "Reward", rewardedAd.responseInfo,request.moduleData)
            }
        }
    }

    private fun loadRewardedAd(onlineAdId: String, request: AdLoadRequest) {

        val adRequest: AdRequest = AdRequest.Builder().build()
        RewardedAd.load(
            request.context,
            onlineAdId,
            adRequest,
            RewardedLoadCallback(request, this, onlineAdId)
        )
    }

    /**
     * Follows the same failure and delivery pattern as the rewarded callback, labelling revenue
     * "Splash".
     */
    private class AppOpenLoadCallback(
        private val request: AdLoadRequest,
        private val loader: AdmobAdLoader,
        private val onlineAdId: String
    ) : AppOpenAd.AppOpenAdLoadCallback() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            LogBuffer.addDebugLog("admob开屏加载失败:$loadAdError")
            Log.i("AppOuterAdLoader", "onAppOpenAdFailedToLoad: " + loadAdError.responseInfo)
            request.reportFailure(placementId = onlineAdId)
        }

        override fun onAdLoaded(appOpenAd: AppOpenAd) {
            super.onAdLoaded(appOpenAd)
            LogBuffer.addDebugLog("admob开屏加载成功")
            Log.i("AppOuterAdLoader", "onAppOpenAdLoaded: ")
            request.deliverResult(appOpenAd)
            appOpenAd.onPaidEventListener = OnPaidEventListener { adValue: AdValue ->
                loader.reportPaidEvent(request.context, adValue, onlineAdId, "Splash", appOpenAd.responseInfo,request.moduleData)
            }
        }
    }

    private fun loadSplashAd(onlineAdId: String, request: AdLoadRequest) {
        LogUtils.logWithTag("AppOuterAdLoader", "loadAdMobSplashAd: ")
        val adRequest: AdRequest = AdRequest.Builder().build()
        // Requests a portrait app-open ad. This is the only format in this loader whose callback
        // is passed through AdLoadCallbackWrapper.wrap.
        AppOpenAd.load(
            request.context,
            onlineAdId,
            adRequest,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            AdLoadCallbackWrapper.wrap(AppOpenLoadCallback(request, this, onlineAdId))
        )
    }

    /**
     * AdListener.onAdLoaded carries no ad object, so the listener holds the AdView created in
     * loadBannerAd and delivers that same view.
     */
    private class BannerAdListener(
        private val request: AdLoadRequest,
        private val adView: AdView,
        private val loader: AdmobAdLoader,
        private val adId: String
    ) : AdListener() {
        override fun onAdLoaded() {
            super.onAdLoaded()
            LogUtils.logWithTag("AppOuterAdLoader", "BannerAd ad success!")
            request.deliverResult(adView)

            //设置收益回调
            adView.onPaidEventListener = OnPaidEventListener { adValue: AdValue ->
                loader.reportPaidEvent(request.context, adValue, adId, "Banner", adView.responseInfo,request.moduleData)
            }
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            LogUtils.logWithTag(
                "AppOuterAdLoader",
                "BannerAd ad failed! => $loadAdError"
            )
            request.reportFailure(placementId = adId)
        }
    }

    /**
     * The ad unit id, listener and size are all set on the AdView before loadAd, because the SDK
     * needs the unit id and size before a load can start.
     */
    private fun loadBannerAd(onlineAdId: String, request: AdLoadRequest) {
        val adView = AdView(request.context)
        val adRequest: AdRequest = AdRequest.Builder().build()
        adView.adUnitId = onlineAdId
        adView.adListener = BannerAdListener(request, adView, this, onlineAdId)
        adView.setAdSize(getBannerSize(request.context))
        adView.loadAd(adRequest)
    }

    /**
     * Delivers the InterstitialAd and then labels its revenue "Interstitial". Failure reports only
     * the placement id, with no error code.
     */
    private class InterstitialLoadCallback(
        private val request: AdLoadRequest,
        private val loader: AdmobAdLoader,
        private val onlineAdId: String
    ) : InterstitialAdLoadCallback() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            LogUtils.logWithTag("AppOuterAdLoader", "InterstitialAd ad failed!")
            request.reportFailure(placementId = onlineAdId)
        }

        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            super.onAdLoaded(interstitialAd)
            LogUtils.logWithTag(
                "AppOuterAdLoader",
                "InterstitialAd ad success! adapter name -> " + interstitialAd.responseInfo.mediationAdapterClassName
            )
            request.deliverResult(interstitialAd)

            //设置收益回调
            interstitialAd.onPaidEventListener = OnPaidEventListener { adValue: AdValue ->
                loader.reportPaidEvent(request.context, adValue, onlineAdId, "Interstitial", interstitialAd.responseInfo,request.moduleData)
            }
        }
    }

    private fun loadInterstitialAd(onlineAdId: String, request: AdLoadRequest) {

        val adRequest: AdRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            request.context,
            onlineAdId,
            adRequest,
            InterstitialLoadCallback(request, this, onlineAdId)
        )
    }

    /**
     * 广播到广告管理类，并统计
     */
    fun reportPaidEvent(
        context: Context,
        adValue: AdValue,
        adUnit: String,
        adType: String,
        adInfo: ResponseInfo?,
        baseModuleDataItemBean: BaseModuleDataItemBean
    ) {
        // Logs the raw micro amount before any conversion.
        LogUtils.logWithTag("TAG", "onPaidEvent: " + adValue.valueMicros.toDouble())
        //自定义事件
        val event: AdRevenueEvent = AdRevenueEvent(
            "",
            "", "", "",
            adValue.valueMicros.toDouble() / 1000000, adValue.currencyCode,
            EventType.Admob
        )
        LogBuffer.addDebugLog("adv_revenue--> $event")

        //上报
        AdControlManager.reportAdRevenue(event,baseModuleDataItemBean)

        //打点
        trackRevenue(context,adUnit, adValue, adType, adInfo)

        // Runs last, after the manager report and trackRevenue, with the same adValue and response
        // info.
        reportRevenueExtra(context,adValue,adInfo)
    }



    /**
     * Derives a network label from the mediation adapter class name by prefix. A null ResponseInfo
     * or null adapter name becomes an empty string, which falls through to "admob". For example, a
     * name starting with com.google.ads.mediation.applovin yields "applovinmax".
     */
    private fun trackRevenue(context: Context,adUnit: String, adValue: AdValue, adType: String, adInfo: ResponseInfo?) {
        val value = adInfo?.mediationAdapterClassName ?: ""
        val mediationNetworkName: String = when {
            value.startsWith("com.google.ads.mediation.facebook") -> {
                "facebook"
            }
            value.startsWith("com.google.ads.mediation.applovin") -> {
                "applovinmax"
            }
            value.startsWith("com.google.ads.mediation.mintegral") -> {
                "mintegral"
            }
            else -> {
                "admob"
            }
        }

        // These are the extra parameters passed to logAdRevenue. Placement and ecpm_payload are
        // fixed strings here, not values taken from the ad.
        val map = HashMap<String, String>()
        map.put("country", AdControlManager.country)
        map.put("ad_unit", adUnit)
        map.put("ad_type", adType)
        map.put("placement", "place")
        map.put("ecpm_payload", "encrypt")
        map.put("mediation_network", mediationNetworkName);
        val currency = adValue.currencyCode
        // Reports the converted amount (valueMicros / 1e6) with "admob" as the platform and the
        // derived network label as the source.
        AdControlManager.logAdRevenue(
            "admob",
            mediationNetworkName,
            currency,
            adValue.valueMicros / 1e6,
            map //additional parameters
        )
        // Sends the same revenue as an AppsFlyer "ad_revenue" event under AppsFlyer-style keys,
        // using the application context rather than the caller's context.
        AppsFlyerLib.getInstance().logEvent(
            context.applicationContext, "ad_revenue", mapOf(
                "ad_platform" to "admob",
                "country" to AdControlManager.country,
                "ad_unit_name" to adUnit,
                "ad_format" to adType,
                "ad_source" to mediationNetworkName,
                "currency" to adValue.currencyCode,
                "af_revenue" to adValue.valueMicros / 1e6,
            )
        );
    }

    private fun reportRevenueExtra(context: Context, adValue: AdValue,info: ResponseInfo?){

    }

    /**
     * loadNativeAd passes the same placement id as both adId and onlineAdId. Failure reports adId,
     * and a click forwards onlineAdId to the request callback, which is skipped when that callback
     * is null. Of the listeners in this file, only this one handles clicks.
     */
    private class NativeAdListener(
        private val request: AdLoadRequest,
        private val adId: String,
        private val onlineAdId:String
    ) : AdListener() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            LogUtils.logWithTag("AppOuterAdLoader", "Native ad load failed! => $loadAdError")
            request.reportFailure(placementId = adId)
        }

        override fun onAdClicked() {
            super.onAdClicked()
            LogUtils.logWithTag("AppOuterAdLoader", "admob Native ad click!")
            request.callback?.onAdClicked(onlineAdId)
            AdControlManager.onAdClicked(request.descriptor, request.moduleData)
        }
    }

    /**
     * A successful native load arrives through the forNativeAd lambda, which delivers the ad and
     * attaches revenue reporting. Failures and clicks go through NativeAdListener instead.
     * responseInfo is read with a safe call because it may be null.
     */
    private fun loadNativeAd(onlineAdId: String, request: AdLoadRequest) {
        val adLoader = AdLoader.Builder(request.context, onlineAdId)
            .forNativeAd { ad: NativeAd ->
                val adInfo = ad.responseInfo
                Log.d(
                    "AppOuterAdLoader",
                    "Native ad load success! adapter -> " + adInfo?.mediationAdapterClassName
                )
                request.deliverResult(ad)
                ad.onPaidEventListener = OnPaidEventListener{adValue: AdValue ->
                    reportPaidEvent(request.context,adValue,onlineAdId,"Native",ad.responseInfo,request.moduleData)
                }
            }
            .withAdListener(NativeAdListener(request, onlineAdId, onlineAdId))
            .build()
        LogUtils.logWithTag("AppOuterAdLoader", "Native ad load start")
        val adRequest: AdRequest = AdRequest.Builder().build()
        adLoader.loadAd(adRequest)
    }
}
