/*
 * Picks the presenter for a loaded ad object, checking view hosts first and then the ad item's
 * data source; anything else gets a renderer that reports failure.
 */
package ad.render

import com.zalvilix.ad.base.AdInnerBuilder
import ad.display.AdViewHost
import adsdk.AdModuleInfo
import com.zalvilix.ad.outer.ApplovinAdLoader

object AdWrapperFactory {

    fun create(adObject: Any, builder: AdInnerBuilder): AdPresenter {
        if (adObject is AdViewHost) {
            return AdDisplayWrapper(adObject, builder)
        } else if (adObject !is AdModuleInfo) {
            return NoOpAdRenderer(adObject, builder)
        }
        // 按广告数据来源选择渲染器
        return when (adObject.getAdItem().getAdvDataSource()) {
            // when tests branches in order, so if ApplovinAdLoader.AD_SOURCE equals 8 the AdMob
            // branch wins.
            8 -> AdMobRenderer(adObject, builder)
            ApplovinAdLoader.AD_SOURCE -> AppLovinRenderer(adObject, builder)
            64 -> FallbackAdRenderer(adObject, builder)
            else -> NoOpAdRenderer(adObject, builder)
        }
    }
}
