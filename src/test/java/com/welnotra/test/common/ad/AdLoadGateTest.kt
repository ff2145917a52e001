/*
 * Loads the AB config and waits until the hot splash placement's config can be found. It then runs
 * that placement through its whole daily cap: one shouldLoadAd check and one counted show each
 * time. Loading must be refused once the count reaches the cap.
 */
package com.welnotra.test.common.ad

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.welnotra.test.common.ab.AbConfigHolder
import com.zalvilix.foundation.base.component.BaseApp
import com.zalvilix.foundation.base.utils.MmkvUtils
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class AdLoadGateTest {

    @Test
    fun placementStopsLoadingAtItsDailyCapFromTheAbConfig() {
        MmkvUtils.init(ApplicationProvider.getApplicationContext<BaseApp>())
        AbConfigHolder.loadConfig()
        val end = System.currentTimeMillis() + 20_000
        // Polls for up to 20 s, running the main looper's posted work every 20 ms, until the gate
        // can see the placement's config.
        while (AdLoadGate.findConfig(Ads.HOT_SPLASH) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val cap = AdLoadGate.findConfig(Ads.HOT_SPLASH)!!.dailyShowLimit
        assertTrue(cap > 0)

        // Each check comes before its increment. With a cap of 3, loading is allowed at counts 0,
        // 1 and 2, and refused at 3.
        repeat(cap) {
            assertTrue(AdLoadGate.shouldLoadAd(Ads.HOT_SPLASH))
            AdLoadGate.incrementShowCount(Ads.HOT_SPLASH)
        }
        assertFalse(AdLoadGate.shouldLoadAd(Ads.HOT_SPLASH))
    }
}
