package com.zalvilix.ad.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.ads.AdDescriptor
import app.ads.AdEventListener
import app.ads.AdInstance
import app.ads.AdRequest2
import com.zalvilix.ad.AdLogger

/**
 * Callbacks are nullable vars so they can be dropped when the host is destroyed.
 */
class AdInnerBuilder(
    val adDescriptor: AdDescriptor,
    val slot: Int,
    val cacheEnabled: Boolean,
    val ctlBridge: AdEventListener,
    var onLoaded: ((AdInstance) -> Unit)?,
    var onFailed: ((Int) -> Unit)?,
    var onClose: (() -> Unit)?,
    var onShow: (() -> Unit)?,
    var onReward: ((Boolean) -> Unit)?,
    var onDismissed: (() -> Unit)?
) : LifecycleEventObserver {

    /**
     * Only onLoaded and onFailed count here. The other callbacks do not affect the result.
     */
    fun hasCallbacks(): Boolean {
        return onLoaded != null || onFailed != null
    }

    /**
     * Does nothing if the request has no lifecycle owner. Then the callbacks are never cleared by
     * ON_DESTROY.
     */
    fun bindLifecycle(requestBuilder: AdRequest2) {
        requestBuilder.lifecycleOwner?.lifecycle?.let {
            it.addObserver(this)
            adDescriptor.let { desc ->
                AdLogger.log(desc, "register lifecycle => $it")
            }
        }
    }

    /**
     * On ON_DESTROY every callback is nulled, so this observer stops holding them. All other
     * events are ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                onLoaded = null
                onFailed = null
                onClose = null
                onShow = null
                onReward = null
                onDismissed = null
                AdLogger.log(adDescriptor, "host detach => $source")
            }

            else -> {}
        }
    }

    companion object {
        fun create(requestBuilder: AdRequest2, ctlBridge: AdEventListener): AdInnerBuilder {
            return AdInnerBuilder(
                adDescriptor = requestBuilder.descriptor,
                slot = requestBuilder.loadCount,
                cacheEnabled = requestBuilder.autoLoad,
                ctlBridge = ctlBridge,
                onFailed = requestBuilder.onError,
                onReward = requestBuilder.onVisibilityChanged,
                onLoaded = requestBuilder.onAdLoaded,
                onClose = requestBuilder.onClick,
                onDismissed = requestBuilder.onShow,
                onShow = requestBuilder.onClose
            )
        }
    }
}
