/*
 * Holds one ad request's descriptor, settings and host callbacks, and clears those callbacks when
 * the host's lifecycle is destroyed. create copies the fields from an AdRequest. bindRequest then
 * registers this object as an observer when the request carries a lifecycle owner.
 */
package com.zalvilix.ad.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.ads.AdDescriptor
import app.ads.AdEventListener
import app.ads.AdInstance
import app.ads.AdRequest
import com.zalvilix.ad.AdLogger

class AdInnerBuilder(
    val descriptor: AdDescriptor,
    val loadCount: Int,
    val isCacheEnabled: Boolean,
    val bridge: AdEventListener,
    var onAdLoaded: ((AdInstance) -> Unit)?,
    var onError: ((Int) -> Unit)?,
    var onClose: (() -> Unit)?,
    var onShow: (() -> Unit)?,
    var onReward: ((Boolean) -> Unit)?,
    var onClick: (() -> Unit)?
) : LifecycleEventObserver {

    /**
     * True while a load or error callback is still attached, and false after ON_DESTROY clears
     * both.
     */
    val isPending: Boolean
        get() = onAdLoaded != null || onError != null

    fun bindRequest(request: AdRequest) {
        // Without a lifecycle owner nothing is registered, so the callbacks are never cleared
        // here.
        request.lifecycleOwner?.lifecycle?.let {
            it.addObserver(this)
            descriptor.let { desc ->
                AdLogger.log(desc, "register lifecycle => $it")
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Nulls all six callbacks so later events reach none of the host's code, and other
            // lifecycle events are ignored.
            Lifecycle.Event.ON_DESTROY -> {
                onAdLoaded = null
                onError = null
                onClose = null
                onShow = null
                onReward = null
                onClick = null
                AdLogger.log(descriptor, "host detach => $source")
            }

            else -> {}
        }
    }

    companion object {
        /**
         * The bridge comes from the caller, not from the request.
         */
        fun create(request: AdRequest, ctlBridge: AdEventListener): AdInnerBuilder {
            return AdInnerBuilder(
                descriptor = request.descriptor,
                loadCount = request.loadCount,
                isCacheEnabled = request.isCacheEnabled,
                bridge = ctlBridge,
                onError = request.onError,
                onReward = request.onReward,
                onAdLoaded = request.onAdLoaded,
                onClick = request.onClick,
                onShow = request.onShow,
                onClose = request.onClose
            )
        }
    }
}
