package adapter.helium

import android.app.Activity
import f2.AdLoadListener
import f2.AdSourceAdapter
import f2.AdSourceConfig

class HeliumStubAdapter : AdSourceAdapter {

    /**
     * A non-activity context is reported through the listener with code -1 instead of throwing.
     */
    override fun loadAd(adSrcCfg: AdSourceConfig, listener: AdLoadListener) {
        val ctx = adSrcCfg.adRequest().context
        if (ctx !is Activity) {
            listener.onLoadFailed(-1, "Context must be activity")
            return
        }

        // Loading from an activity is not supported here and always fails.
        listener.onLoadFailed(-1, "Ad type not supported")
    }
}
