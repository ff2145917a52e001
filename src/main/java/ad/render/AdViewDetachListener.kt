/*
 * Tears down an AdMob banner when its container leaves the window: it unregisters itself, empties
 * the container, then destroys the ad view, printing and swallowing any exception.
 */
package ad.render

import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdView

class AdViewDetachListener(
    private val anchor: View,
    private val container: FrameLayout,
    private val adView: AdView
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
    }

    override fun onViewDetachedFromWindow(view: View) {
        // 移除监听并清除容器
        anchor.removeOnAttachStateChangeListener(this)
        try {
            container.removeAllViews()
            adView.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
