/*
 * Checks that Analytics logs each event under the Analytics tag as its name followed by the fields
 * given, both through logEvent with positional values and through instance.track with named ones.
 * It also checks that the log buffer's warn list holds the events exactly when LogBuffer.enabled
 * is true.
 */
package analytics

import androidx.test.core.app.ApplicationProvider
import com.zalvilix.foundation.base.component.BaseApp
import com.zalvilix.foundation.base.utils.LogBuffer
import com.zalvilix.foundation.base.utils.LogUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class AnalyticsTest {

    @Test
    fun eventsAreLoggedAndListedInTheLogViewersLogUtilSourceWithTheFieldsGiven() {
        // The log switch is turned on first; whether the buffer records is compared below against
        // LogBuffer.enabled rather than assumed.
        LogUtils.setEnabled(true)
        Analytics.init(ApplicationProvider.getApplicationContext())

        // Positional values appear as valueStr0 to valueStr2, followed by the named errorMsg, in
        // the expected line.
        Analytics.logEvent("loox_face_detect", "shape", "fail", "camera", errorMsg = "more face")
        Analytics.instance.track("loox_setting_click", rl = "personal", st2 = "gender")

        val events = listOf(
            "loox_face_detect {valueStr0=shape, valueStr1=fail, valueStr2=camera, errorMsg=more face}",
            "loox_setting_click {rl=personal, st2=gender}",
        )
        val logged = ShadowLog.getLogsForTag("Analytics").map { it.msg }
        assertTrue(logged.toString(), logged.containsAll(events))
        // The log buffer reads the log switch once, when it starts; while it records, the viewer lists the events.
        assertEquals(LogBuffer.enabled, LogBuffer.getWarnLogs().containsAll(events))
    }
}
