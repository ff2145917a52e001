package com.zalvilix.ad

import app.ads.AdDescriptor

/**
 * Hooks for one ad descriptor, the one contract between AdControlManager, its renderers' bridge
 * and the app's sink (AdSdkManager). adInstance is nullable in every event that carries it.
 */
interface AdEventCallback {

    /** True while an ad is on screen: new loads and renders are refused. */
    fun isAdShowing(): Boolean

    /** A request for the descriptor goes out to its network (placement in `onlineId`). */
    fun onAdRequest(descriptor: AdDescriptor)

    /** The load finished with an ad (from the network, or the cache when isCache). */
    fun onAdLoaded(descriptor: AdDescriptor, adInstance: Any?, isCache: Boolean, loadCost: Long)

    fun onAdLoadFailed(descriptor: AdDescriptor, error: Int, loadCost: Long)

    /** The rendered ad is on screen (impression). */
    fun onAdShown(descriptor: AdDescriptor, adInstance: Any?)

    /** The ad was clicked. */
    fun onAdClicked(descriptor: AdDescriptor, adInstance: Any?)

    /** The ad was closed; closed is false when it failed to show. */
    fun onAdClosed(descriptor: AdDescriptor, adInstance: Any?, closed: Boolean)

    fun onRewardEarned(descriptor: AdDescriptor, adInstance: Any?)

    fun getVirtualId(descriptor: AdDescriptor): Int
}
