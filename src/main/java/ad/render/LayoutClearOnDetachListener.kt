/*
 * Empties an AppLovin banner's container when it detaches, after unregistering itself so it runs
 * once; the banner is not destroyed.
 */
package ad.render

import android.view.View
import android.widget.FrameLayout

class LayoutClearOnDetachListener(
    private val anchor: View,
    private val container: FrameLayout
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
    }

    override fun onViewDetachedFromWindow(view: View) {
        // 移除监听并清除容器
        anchor.removeOnAttachStateChangeListener(this)
        container.removeAllViews()
    }
}
