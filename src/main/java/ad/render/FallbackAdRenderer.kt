package ad.render

import android.app.Activity
import android.widget.FrameLayout
import com.zalvilix.ad.base.AdInnerBuilder

class FallbackAdRenderer(
    adObject: Any, builder: AdInnerBuilder
) : AdPresenter(adObject, builder) {

    /**
     * Always false, like NoOpAdRenderer, so renderAd runs finishedCallback.
     */
    override fun renderSdkAd(aty: Activity, baseLayoutContainer: FrameLayout?): Boolean = false

}
