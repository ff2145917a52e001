/*
 * Robolectric tests of the AppLovin adapters, run through loadAndIdle, whose result records the
 * listener calls in order plus the loaded objects or the failure code. A banner load must report
 * request then loaded, handing over a MaxAdView whose first child reads "Ad", followed by the
 * MaxAd. A source with no ad unit id must report request then failed with INVALID_AD_UNIT_ID.
 */
package ad.applovin

import adsource.loadAndIdle
import adsource.sourceConfig
import android.app.Application
import android.widget.TextView
import com.applovin.impl.PlaceholderAds
import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppLovinAdaptersTest {

    @Test
    fun bannerLoadsItsViewThroughMax() {
        val result = AppLovinBannerAdapter().loadAndIdle(sourceConfig("banner-unit"))

        assertEquals(listOf("request", "loaded"), result.calls)
        val view = result.loaded!![0] as MaxAdView
        assertEquals("Ad", (view.getChildAt(0) as TextView).text)
        assertTrue(result.loaded!![1] is MaxAd)
    }

    @Test
    fun loadWithoutAnAdUnitFails() {
        val result = AppLovinInterstitialAdapter().loadAndIdle(sourceConfig(null))

        assertEquals(listOf("request", "failed"), result.calls)
        assertEquals(PlaceholderAds.INVALID_AD_UNIT_ID, result.failedCode)
    }
}
