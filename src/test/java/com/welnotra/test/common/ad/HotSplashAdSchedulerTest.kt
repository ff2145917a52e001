package com.welnotra.test.common.ad

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.welnotra.test.WelnoTra
import com.welnotra.test.common.LaunchFlagsHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.StandInServer

/** The hot splash ad on the process lifecycle, as WelnoTra registers HotSplashAdScheduler. */
@RunWith(RobolectricTestRunner::class)
@Config(application = WelnoTra::class)
class HotSplashAdSchedulerTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun serverUp() {
            StandInServer.server
        }
    }

    private val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry

    /** ProcessLifecycleOwner outlives each test's Application: only this one's scheduler (the last added) stays. */
    private fun onlyThisApplicationsScheduler() {
        val observers = LifecycleRegistry::class.java.getDeclaredField("observerMap").apply { isAccessible = true }
            .get(process) as Iterable<Map.Entry<Any, Any>>
        observers.map { it.key }.filterIsInstance<HotSplashAdScheduler>().dropLast(1).forEach { process.removeObserver(it) }
    }

    private fun idle() = repeat(5) { shadowOf(Looper.getMainLooper()).idle() }

    /** The whole app goes to the background and comes back, as ProcessLifecycleOwner reports it. */
    private fun leaveAndReturn() {
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        idle()
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        idle()
    }

    private fun View.allWithText(text: String): List<View> = when {
        this is TextView && this.text.toString() == text -> listOf(this)
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).allWithText(text) }
        else -> emptyList()
    }

    @Test
    fun backFromTheBackgroundShowsTheHotSplashAdOnceAndNotAfterTheLaunchFlag() {
        onlyThisApplicationsScheduler()
        val page = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        idle()
        val decor = page.window.decorView

        // the flag set before the camera, the gallery or an external link: that return shows nothing
        LaunchFlagsHolder.flag = true
        leaveAndReturn()
        assertEquals(0, decor.allWithText("Close").size)
        assertFalse(LaunchFlagsHolder.flag)

        leaveAndReturn()
        assertEquals(1, decor.allWithText("Close").size)
        decor.allWithText("Close").single().performClick()

        // the show is counted, so a return within the placement's interval shows none
        leaveAndReturn()
        assertEquals(0, decor.allWithText("Close").size)
    }
}
