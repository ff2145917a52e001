package ad.render

import android.app.Activity
import android.widget.FrameLayout
import ad.display.AdViewHost
import com.zalvilix.ad.base.AdInnerBuilder

/**
 * Presenter for ads that manage their own UI (AdViewHost implementations).
 * Delegates rendering to the ad object's show(activity, layout) method.
 */
class AdDisplayWrapper(adObject: Any, builder: AdInnerBuilder) : AdPresenter(adObject, builder) {
    override fun renderSdkAd(activity: Activity, layout: FrameLayout?): Boolean {
        // Returns false without touching the ad when it is not an AdViewHost.
        if (adObject !is AdViewHost) {
            return false
        }
        adObject.setCloseListener(object : AdViewHost.CloseListener {})
        // With no layout given, the window's decor view is used, and the cast assumes that view is
        // a FrameLayout.
        val adContainer = layout ?: activity.window.decorView as FrameLayout
        adObject.show(activity, adContainer)
        return true
    }
}
