/*
 * Packages an outer ad load into an AdLoadRequest and dispatches it on the main thread. A debug
 * setting decides the candidate loaders, and only the first one whose adSource matches the request
 * gets it. The descriptor receives the placement id and is announced to AdControlManager before
 * any loader runs. When no loader matches, failure is reported with an empty placement id.
 */
package com.zalvilix.ad.outer

import android.content.Context
import app.ads.AdDescriptor
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean
import com.zalvilix.ad.AdControlManager
import com.zalvilix.ad.AdDebugConfig
import com.zalvilix.foundation.base.utils.ThreadUtils
import adsdk.CustomAdLoader
import java.util.concurrent.atomic.AtomicInteger

internal class AppOuterAdLoader {

    /**
     * Position, placement id and module data are read from sdkOuterAd on the calling thread. The
     * load itself is then posted to the main thread.
     */
    fun loadOuterAd(
        context: Context,
        descriptor: AdDescriptor,
        sdkOuterAd: CustomAdLoader,
        outerAdLoadCallback: CustomAdLoader.AdLoadCallback?,
        adFailedCode: AtomicInteger
    ) {

        val adPosition = sdkOuterAd.adPosition
        val placementId = sdkOuterAd.placementId
        val moduleData: BaseModuleDataItemBean = sdkOuterAd.adSourceInfo
        val request = AdLoadRequest(
            context, descriptor, adPosition, placementId,
            moduleData, outerAdLoadCallback, adFailedCode
        )

        //切换回主线程
        ThreadUtils.runOnMainThread { dispatchLoad(request) }
    }

    /**
     * Picks the loaders by AdDebugConfig.getDebugSourceType(): 1 keeps only AdmobAdLoader, 2 keeps only
     * ApplovinAdLoader, and any other value keeps both. The first loader whose adSource equals
     * request.adSource takes the request.
     */
    private fun dispatchLoad(request: AdLoadRequest) {
        val loaders = ArrayList<OuterAdHandler>()
        if (AdDebugConfig.getDebugSourceType() == 1) {
            loaders.add(AdmobAdLoader())
        } else if (AdDebugConfig.getDebugSourceType() == 2) {
            loaders.add(ApplovinAdLoader())
        } else {
            loaders.add(ApplovinAdLoader())
            loaders.add(AdmobAdLoader())
        }
        // Set before onAdRequest so the manager sees the placement id on the descriptor.
        request.descriptor.onlineId = request.placementId
        AdControlManager.onAdRequest(request.descriptor)
        // hand the request to the loader whose source matches it
        for (loader in loaders) {
            if (loader.adSource == request.adSource) {
                loader.load(request)
                return
            }
        }
        // Reached only when no candidate loader's adSource matches request.adSource.
        request.reportFailure(placementId = "")
    }

}
