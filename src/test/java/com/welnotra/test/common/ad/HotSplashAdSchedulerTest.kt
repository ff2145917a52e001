package com.welnotra.test.common.ad

import android.os.Looper
import androidx.startup.InitializationProvider
import com.welnotra.test.WelnoTra
import com.welnotra.test.common.LaunchFlagsHolder
import com.welnotra.test.ui.home.HomeActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import server.StandInServer
import start.ScreenTexts
import start.withText
import java.time.Duration

/** The hot splash ad on the process lifecycle, as WelnoTra registers HotSplashAdScheduler. */
@RunWith(RobolectricTestRunner::class)
@Config(application = WelnoTra::class)
class HotSplashAdSchedulerTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun serverUp() {
            // Reading the property initialises StandInServer once, before any activity in the
            // class starts.
            StandInServer.server
        }
    }

    /**
     * Steps are seconds × 20 of 50 ms each, so idle(3) moves the clock 3 s.
     */
    private fun idle(seconds: Int = 1) = repeat(seconds * 20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

    /** The app goes to the background and comes back: Home is stopped, and started again 3 s later. */
    private fun leaveAndReturn(home: ActivityController<HomeActivity>) {
        home.pause().stop()
        idle(3)
        home.restart().resume()
        idle()
    }

    @Test
    fun backFromTheBackgroundShowsTheHotSplashAdOnceAndNotAfterTheLaunchFlag() {
        // As Android does at process start: the manifest's startup provider starts ProcessLifecycleOwner.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.welnotra.androidx-startup")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        idle()
        val decor = home.get().window.decorView

        // the flag set before the camera, the gallery or an external link: that return shows nothing
        LaunchFlagsHolder.skipNextHotSplash = true
        leaveAndReturn(home)
        assertNull(decor.withText("Close"))
        // The flag is used up by that one return and cleared.
        assertFalse(LaunchFlagsHolder.skipNextHotSplash)

        leaveAndReturn(home)
        // Exactly one "Close": a single ad is shown, not stacked copies.
        assertEquals(1, ScreenTexts.of(decor).count { it == "Close" })
        // Closing the ad takes it off screen, so the next return's check sees only a new show.
        decor.withText("Close")!!.performClick()

        // the show is counted, so a return within the placement's interval shows none
        leaveAndReturn(home)
        assertNull(decor.withText("Close"))
    }
}
