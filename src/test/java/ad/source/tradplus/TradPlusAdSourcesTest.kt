/*
 * Loads three ad source adapters through the shared loadAndIdle helper and checks what its
 * RecordingLoadListener recorded. Banner and native-express loads must report only "loaded", and a
 * reward load whose ad unit is empty must report only "failed".
 */
package ad.source.tradplus

import adsource.loadAndIdle
import adsource.sourceConfig
import android.app.Application
import android.widget.TextView
import com.tradplus.ads.mgr.nativead.TPCustomNativeAd
import com.tradplus.ads.open.banner.TPBanner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TradPlusAdSourcesTest {

    @Test
    fun bannerAndNativeExpressLoadThroughTradPlus() {
        val banner = BannerAdSource().loadAndIdle(sourceConfig("tp-banner"))
        assertEquals(listOf("loaded"), banner.calls)
        // The first loaded entry must be a TPBanner whose first child is a TextView reading "Ad".
        assertEquals("Ad", ((banner.loaded!![0] as TPBanner).getChildAt(0) as TextView).text)

        val express = NativeExpressAdSource().loadAndIdle(sourceConfig("tp-native"))
        assertEquals(listOf("loaded"), express.calls)
        assertEquals(1, express.loaded!!.filterIsInstance<TPCustomNativeAd>().size)
    }

    @Test
    fun loadWithoutAnAdUnitFails() {
        val result = RewardAdSource().loadAndIdle(sourceConfig(""))

        assertEquals(listOf("failed"), result.calls)
    }
}
