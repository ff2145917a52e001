package ad.render

import android.app.Activity
import android.widget.FrameLayout
import com.zalvilix.ad.base.AdInnerBuilder

class NoOpAdRenderer(
    adObject: Any, builder: AdInnerBuilder
) : AdPresenter(adObject, builder) {

    /**
     * Always false, so renderAd reports failure through finishedCallback.
     */
    override fun renderSdkAd(aty: Activity, baseLayoutContainer: FrameLayout?): Boolean = false

}
