/*
 * Checks two Helium adapters and a stub adapter by calling loadAd directly with a hand-built
 * AdSourceConfig and recording what the AdLoadListener hears. The listener appends one entry per
 * callback to calls, tagging each failure with its code, and keeps the loaded list. load then
 * idles the main looper, so callbacks posted there have run before the assertions read calls.
 */
package adapter.helium

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.chartboost.heliumsdk.ad.HeliumRewardedAd
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean
import f2.AdLoadListener
import f2.AdSourceAdapter
import f2.AdSourceConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HeliumAdaptersTest {
    /**
     * One set-up activity per test instance; every load builds its request around it.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val calls = mutableListOf<String>()
    private var loaded: List<Any?>? = null

    private val listener = object : AdLoadListener {
        override fun onLoadStart(sourceInfo: BaseModuleDataItemBean) {
            calls += "start"
        }

        override fun onLoaded(ads: List<Any?>) {
            calls += "loaded"
            loaded = ads
        }

        override fun onLoadFailed(code: Int, message: String?) {
            calls += "failed:$code"
        }
    }

    private val noEvents = object : AdSourceConfig.EventListener {
        override fun onAdDisplayed(ad: Any?) {}
        override fun onAdClicked(ad: Any?) {}
        override fun onAdHidden(ad: Any?) {}
        override fun onRevenuePaid(ad: Any?) {}
        override fun onUserRewarded(ad: Any?) {}
        override fun onVideoStarted(ad: Any?) {}
        override fun onVideoCompleted(ad: Any?) {}
    }

    private fun load(adapter: AdSourceAdapter, placement: String?) {
        val config = AdSourceConfig(AdSourceConfig.AdRequest(activity, noEvents),
            BaseModuleDataItemBean().apply { adId = placement })
        adapter.loadAd(config, listener)
        // Without this idle, callbacks the adapter posts to the main looper would not have run
        // when load returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun rewardedLoadsThroughHelium() {
        val adapter = HeliumRewardedAdapter()
        load(adapter, "helium-rewarded")

        assertEquals(listOf("loaded"), calls)
        // The loaded list carries the adapter itself at index 0 and the HeliumRewardedAd at index
        // 1, whose placement name must echo the adId given.
        assertSame(adapter, loaded!![0])
        assertEquals("helium-rewarded", (loaded!![1] as HeliumRewardedAd).placementName)
    }

    @Test
    fun failedLoadsReachOnLoadFailed() {
        load(HeliumInterstitialAdapter(), null)
        load(HeliumStubAdapter(), "helium-any")

        // The interstitial adapter with a null placement must fail with code 1, then the stub
        // adapter with -1, in call order. Neither records a start callback.
        assertEquals(listOf("failed:1", "failed:-1"), calls)
    }
}
