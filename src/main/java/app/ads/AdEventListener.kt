/*
 * Adds a render-start notice and a show-or-skip check to AdEventCallback.
 */
package app.ads

import com.zalvilix.ad.AdEventCallback

/**
 * 广告事件监听器
 */
interface AdEventListener: AdEventCallback {
    fun onRenderStart(descriptor: AdDescriptor, adObject: Any)
    fun shouldShowAd(descriptor: AdDescriptor, adObject: Any): Boolean
}
