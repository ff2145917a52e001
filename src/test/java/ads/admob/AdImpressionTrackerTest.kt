/*
 * Checks that AdImpressionTracker.resolveAdSource takes the source name from a mediation adapter's
 * class name rather than returning its second argument.
 */
package ads.admob

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdImpressionTrackerTest {

    @Test
    fun theSourceComesFromTheAdaptersClassName() {
        assertEquals("Facebook", AdImpressionTracker.resolveAdSource("com.google.ads.mediation.facebook.FacebookAdapter", "AdMob"))
    }
}
