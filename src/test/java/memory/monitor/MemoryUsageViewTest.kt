/*
 * Checks under Robolectric that MemoryUsageView shows readings again after being detached and
 * attached anew. Each time, its first child TextView must come to show text starting with
 * "NativeHeap:".
 */
package memory.monitor

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MemoryUsageViewTest {

    /** Waits for the worker thread's reading to reach the overlay's text. */
    private fun awaitReading(usage: TextView) {
        // Up to 100 rounds of draining the main looper with a 20 ms sleep, about two seconds,
        // which gives the other thread time to post its reading.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (usage.text.startsWith("NativeHeap:")) return
            Thread.sleep(20)
        }
        fail("no reading shown")
    }

    @Test
    fun pollsAgainWhenAttachedAnewAfterADetach() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = activity.findViewById<FrameLayout>(android.R.id.content)!!
        val overlay = MemoryUsageView(activity)
        val usage = overlay.getChildAt(0) as TextView
        root.addView(overlay)
        awaitReading(usage)

        root.removeView(overlay)
        // Clearing the text makes the second wait pass only on a reading posted after the
        // re-attach.
        usage.text = ""
        root.addView(overlay)
        awaitReading(usage)
    }
}
