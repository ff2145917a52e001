/*
 * Drives AbConfigHolder through a full load with its file cache emptied, and polls the main looper
 * until the response is both held in memory and written to disk. It then checks the parsed configs
 * in two ways: through the typed readers that app code uses, and by parsing the cache file again
 * with AbResultParser. The second way shows that the file holds what the parser can read back.
 */
package com.welnotra.test.common.ab

import abconfig.AdConfig
import abconfig.UserInfo
import abcontract.AbContracts
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.welnotra.test.ui.home.RateShowController
import com.zalvilix.foundation.base.component.BaseApp
import com.zalvilix.foundation.base.utils.MmkvUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class AbConfigHolderTest {

    @Test
    fun configLoadsThroughTheAbServiceIsCachedAndReadBackByItsReaders() {
        val app = ApplicationProvider.getApplicationContext<BaseApp>()
        MmkvUtils.init(app)
        val cache = File(AbConfigHolder.getCacheDir(), AbConfigHolder.getCacheKey())
        // Deleting the cache makes loadConfig fetch through the service instead of reading a
        // previous run's file.
        cache.delete()
        AbConfigHolder.loadConfig()
        val end = System.currentTimeMillis() + 20_000
        // Waits up to 20 s for both the in-memory response and a non-empty cache file. Each round
        // runs the main looper's posted work and sleeps 20 ms for background threads.
        while ((AbConfigHolder.getCachedResponse() == null || cache.length() == 0L) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        // The onboarding quiz flag, as SplashActivity reads it; the rate prompt switch, as RateShowController does.
        assertTrue((AbConfigHolder.getConfigForContract(AbContracts.extraContract()) as UserInfo?)!!.isQuizEnabled())
        assertTrue(RateShowController.isRatePromptEnabled())
        val hotSplash = AbConfigHolder.getConfigListForContract(AbContracts.adContract())!!
            .filterIsInstance<AdConfig>().first { it.configName == "ad_kaiping3" }
        assertEquals(30, hotSplash.showIntervalSeconds)
        assertTrue(hotSplash.isEnabled())

        // The cache holds the response in the form the parser reads back, configs typed by experiment.
        val cached = AbResultParser.parse(cache.readText(), listOf(AbContracts.adContract(), AbContracts.extraContract()))
        // Experiment entries are keyed by getDataKey of each contract's id, so the lookups must
        // use the same keys that the parser produced.
        assertNotNull(cached!!.datas!![AbResultParser.getDataKey(AbContracts.adContract().id)]!!.cfgs!!.filterIsInstance<AdConfig>().firstOrNull())
        assertEquals(1, (cached.datas!![AbResultParser.getDataKey(AbContracts.extraContract().id)]!!.cfgs!![0] as UserInfo).quizSwitch)
    }
}
