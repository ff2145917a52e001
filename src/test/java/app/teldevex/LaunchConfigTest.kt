/*
 * Starts LaunchConfig.initBuySdk on a BaseApp with MMKV initialised, idles the main looper, and
 * checks what the attribution callback left behind. That includes the flag that it fired, the live
 * data holding the same bean TeldeVexApi returns, the second user type taken from it, a non-buyer
 * result and the recorded first-answer key. It then waits for the A/B config refresh that follows.
 */
package app.teldevex

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.cs.bd.teldevex.TeldeVexApi
import com.welnotra.test.common.ab.AbConfigHolder
import com.zalvilix.foundation.base.component.BaseApp
import com.zalvilix.foundation.base.utils.MmkvUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class LaunchConfigTest {

    @Test
    fun theUserTypeTheAttributionReportsIsPassedOn() {
        val app = ApplicationProvider.getApplicationContext<BaseApp>()
        // Initialised before initBuySdk, since the test reads the recorded key back through
        // MmkvUtils.
        MmkvUtils.init(app)
        LaunchConfig.initBuySdk(app)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(LaunchConfig.callbackFired)
        assertSame(TeldeVexApi.getTeldeVexBean(app), LaunchConfig.teldeVexLiveData.value)
        assertEquals(TeldeVexApi.getTeldeVexBean(app).secondUserType, LaunchConfig.getSecondUserType())
        assertFalse(LaunchConfig.isUserBuy())
        // The first answer of this install is recorded once.
        assertTrue(MmkvUtils.containsKey("has_receive_buy_info"))
        // It also refreshes the A/B config, which is asked for with that user type.
        val end = System.currentTimeMillis() + 20_000
        // The A/B response arrives off the test thread and may post to the main looper, so each
        // pass idles the looper and sleeps 20 ms, for up to 20 seconds.
        while (AbConfigHolder.getCachedResponse() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertNotNull(AbConfigHolder.getCachedResponse())
    }
}
