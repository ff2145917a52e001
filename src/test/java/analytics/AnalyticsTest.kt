package analytics

import androidx.test.core.app.ApplicationProvider
import com.zalvilix.foundation.base.component.BaseApp
import com.zalvilix.foundation.base.utils.LogBuffer
import com.zalvilix.foundation.base.utils.LogUtils
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class AnalyticsTest {

    @Test
    fun eventsAreListedInTheLogViewersLogUtilSourceWithTheFieldsGiven() {
        LogUtils.setEnabled(true)
        Analytics.init(ApplicationProvider.getApplicationContext())

        Analytics.logEvent("loox_face_detect", "shape", "fail", "camera", errorMsg = "more face")
        Analytics.instance.track("loox_setting_click", rl = "personal", st2 = "gender")

        val listed = LogBuffer.getWarnLogs()
        assertTrue(listed.toString(), "loox_face_detect {valueStr0=shape, valueStr1=fail, valueStr2=camera, errorMsg=more face}" in listed)
        assertTrue(listed.toString(), "loox_setting_click {rl=personal, st2=gender}" in listed)
    }
}
