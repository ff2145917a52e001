/*
 * Exercises DeviceIdHelper's two identifiers. The generated id must be 32 lowercase hex characters
 * and come back unchanged after its in-memory field is cleared. The advertising-id lookup, with no
 * Play services present, must end with a null task result and a placeholder that GoIdStore does
 * not hold.
 */
package ads.identity

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import store.GoIdStore
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceIdHelperTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun goIdIsMadeOnceAndKept() {
        DeviceIdHelper.goId = null
        val id = DeviceIdHelper.getGoId(context)
        assertTrue(id, id.matches(Regex("[0-9a-f]{32}")))

        // Clearing the field forces a new read, so equality shows the id outlives the in-memory
        // copy.
        DeviceIdHelper.goId = null
        assertEquals(id, DeviceIdHelper.getGoId(context))
    }

    @Test
    fun adIdLookupWithoutPlayServicesEndsInThePlaceholderThatIsNotStored() {
        DeviceIdHelper.loadGaId(context)

        assertNull(DeviceIdHelper.getAdIdTask().get(10, TimeUnit.SECONDS))
        val end = System.currentTimeMillis() + 10_000
        // The placeholder is set asynchronously, so this polls every 10 ms for up to 10 seconds.
        while (DeviceIdHelper.peekGaId() != "UNABLE-TO-RETRIEVE" && System.currentTimeMillis() < end) Thread.sleep(10)
        assertEquals("UNABLE-TO-RETRIEVE", DeviceIdHelper.peekGaId())
        assertNull(GoIdStore(context).gaId)
    }
}
