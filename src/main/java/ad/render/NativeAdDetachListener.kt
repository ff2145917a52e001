/*
 * Cleans up an AdMob native ad when its container detaches: it unregisters itself, empties the
 * container and destroys the NativeAd, printing and swallowing any exception.
 */
package ad.render

import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAd

class NativeAdDetachListener(
    private val anchor: View,
    private val container: FrameLayout,
    private val nativeAd: NativeAd
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
    }

    override fun onViewDetachedFromWindow(view: View) {
        // 移除监听并清除容器
        anchor.removeOnAttachStateChangeListener(this)
        try {
            container.removeAllViews()
            nativeAd.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
