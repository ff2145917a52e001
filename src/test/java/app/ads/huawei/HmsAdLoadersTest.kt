/*
 * Loads two loaders through the shared loadAndIdle helper. A native load with an ad id must report
 * only "loaded" with exactly one NativeAd. An interstitial load with a null ad id must report only
 * "failed", with HmsPlaceholder.INVALID_REQUEST as the failure code.
 */
package app.ads.huawei

import adsource.loadAndIdle
import adsource.sourceConfig
import android.app.Application
import com.huawei.hms.ads.HmsPlaceholder
import com.huawei.hms.ads.nativead.NativeAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HmsAdLoadersTest {

    @Test
    fun nativeAdLoadsThroughHms() {
        val result = NativeAdSourceLoader().loadAndIdle(sourceConfig("hms-native"))

        assertEquals(listOf("loaded"), result.calls)
        assertTrue(result.loaded!!.single() is NativeAd)
    }

    @Test
    fun loadWithoutAnAdIdFails() {
        val result = InterstitialAdLoader().loadAndIdle(sourceConfig(null))

        assertEquals(listOf("failed"), result.calls)
        assertEquals(HmsPlaceholder.INVALID_REQUEST, result.failedCode)
    }
}
