/*
 * Loads ads for one descriptor through the SDK's request builder and reports the outcome through
 * two callbacks. loadAd builds a request with a listener and narrows it to the supported ad types.
 * When any type matched, it attaches a custom outer loader, then passes the built request to
 * AdShowHelper.load. The listener forwards only two events: a finished module info becomes
 * success, and a failure becomes an error code. An AtomicInteger shared by the outer loader and
 * the listener lets an error recorded by the outer loader replace the SDK's code.
 */
package com.zalvilix.ad

import adevents.SdkEvents
import adsdk.AdModuleInfo
import adsdk.CustomAdLoader
import adsdk.SdkRequest
import adsdk.SourceFilter
import adshow.AdShowHelper
import android.content.Context
import app.ads.AdDescriptor
import app.ads.AdEventListener
import config.AppConfig
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean
import com.zalvilix.ad.outer.AppOuterAdLoader
import com.zalvilix.foundation.base.utils.LogBuffer
import com.zalvilix.foundation.base.utils.LogUtils
import java.util.concurrent.atomic.AtomicInteger

class AdLoader {

    /**
     * One outer loader serves every loadAd call made on this instance.
     */
    private val loader: AppOuterAdLoader = AppOuterAdLoader()

    fun loadAd(
        context: Context,
        descriptor: AdDescriptor,
        loadCount: Int,
        controlBridge: AdEventListener,
        onSuccess: (adModuleInfo: Any) -> Unit,
        onFailure: (error: Int) -> Unit
    ) {
        // Stays 0 unless the outer loader records an error, and onAdFail checks it first; for
        // example, 3 stored here wins over an SDK code of 2.
        val loadError = AtomicInteger(0)
        // The request's module id is the virtual id the bridge gives for this descriptor.
        val request = createBuilder(context, loadCount, controlBridge.getVirtualId(descriptor), object : SdkEvents.Listener {
            override fun onAdRequest(bean: BaseModuleDataItemBean?) {
            }

            override fun onAdRevenueFetched(revenue: Any?) {
                LogUtils.logWithTag("AdSdkLoader", "onAdRevenueFetched ${revenue}")
                LogBuffer.addDebugLog("onAdRevenueFetched ${revenue}")
            }

            override fun onAdClosed(ad: Any?) {
            }

            override fun onAdClicked(ad: Any?) {
            }

            override fun onAdShowed(ad: Any?) {
            }

            // A null module info is reported as error -1, and isCache is not used.
            override fun onAdInfoFinish(isCache: Boolean, moduleInfo: AdModuleInfo?) {
                if (moduleInfo != null) {
                    onSuccess.invoke(moduleInfo)
                } else {
                    onFailure.invoke(-1)
                }
            }

            override fun onAdImageFinish(ad: Any?) {

            }

            override fun onVideoPlayFinish(ad: Any?) {

            }

            override fun onRewardVerify(ad: Any?) {

            }

            override fun onAdFail(errorCode: Int) {
                // an error recorded by the outer loader takes precedence over the SDK's code
                val error = loadError.get()
                if (error != 0) {
                    onFailure.invoke(error)
                } else {
                    onFailure.invoke(errorCode)
                }
            }
        })
        // The filter and the custom loader must be set before build(). The custom loader is
        // attached only when a descriptor type matched the list.
        if (isSupportedType(context, descriptor, request)) {
            setOuterLoader(context, descriptor, request, loadError)
        }
        AdShowHelper.load(request.build())
    }

    private fun setOuterLoader(
        context: Context,
        descriptor: AdDescriptor,
        request: SdkRequest.Builder,
        loadError: AtomicInteger
    ) {
        val adLoader = object : CustomAdLoader() {
            override fun timeoutMillis(): Long {
                // 60 * 1000 = 60000 ms, one minute.
                return 60 * 1000L
            }

            override fun load(callback: CustomAdLoader.AdLoadCallback?) {
                // Passes the shared loadError so that a failure recorded here reaches onAdFail.
                loader.loadOuterAd(
                    context,
                    descriptor,
                    this,
                    callback,
                    loadError
                )
            }
        }
        request.setCustomLoader(adLoader)
    }

    private fun isSupportedType(
        context: Context,
        descriptor: AdDescriptor,
        request: SdkRequest.Builder
    ): Boolean {
        var isLoadAd: Boolean = false
        val builder = SourceFilter.Builder()
        // Example: supportAdTypes [1001, 4000] adds only 1001 and returns true, while [4000]
        // leaves the filter empty and returns false.
        for (adType in descriptor.supportAdTypes) {
            when (adType) {
                1001, 1005, 1006,
                2001, 2002, 2003, 2004,
                3002, 3003, 3004, 3005, 3006 -> {
                    builder.addAdType(adType)
                    isLoadAd = true
                }
            }
        }
        // The filter is set even when no type matched.
        request.setSourceFilter(builder.build())
        return isLoadAd
    }

    private fun createBuilder(
        context: Context,
        loadNums: Int,
        moduleId: Int,
        callBack: SdkEvents.Listener
    ): SdkRequest.Builder {
        return SdkRequest.Builder(context, moduleId, null, callBack).apply {
            // Number of ads requested, taken from the caller's loadCount.
            setAdCount(loadNums)
            this.setLoadIcon(true)
            this.setLoadBanner(true)
            this.setPreResolve(false)
            this.setUseCache(false)
            setChannel(AppConfig.channel)
            setInstallDays(AppConfig.installDays)
            setUserType(AppConfig.userType)
        }
    }
}
