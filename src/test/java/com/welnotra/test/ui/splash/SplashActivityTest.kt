/*
 * Drives SplashActivity from a launcher intent through its first-start and later-start paths on
 * Robolectric's main looper. Each test checks which activity is started next, what ends up in MMKV
 * and which Analytics log lines appear. Every launch goes through launch(), which records the
 * controller so closeScreens() can take it down. composeDispatcherAwake() resets Compose's shared
 * dispatcher flags before each test. idleUntil() advances the looper in 10 ms steps while screens
 * are read and tapped through the Compose semantics tree under the window's decor view.
 * laterStart() makes the next launch count as a non-first one.
 */
package com.welnotra.test.ui.splash

import abcontract.AbContracts
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import com.welnotra.test.WelnoTra
import com.welnotra.test.common.AppState
import com.welnotra.test.common.ab.AbConfigHolder
import com.welnotra.test.common.ab.AbResultParser
import com.welnotra.test.ui.home.HomeActivity
import com.welnotra.test.ui.scanpreview.ScanPreviewActivity
import com.zalvilix.foundation.base.utils.LogUtils
import com.zalvilix.foundation.base.utils.MmkvUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import server.StandInServer
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import start.withText

/** Splash, onboarding and the cold splash ads, from the launcher with the app's Application. */
@RunWith(RobolectricTestRunner::class)
@Config(application = WelnoTra::class)
class SplashActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun serverUp() {
            StandInServer.server
        }
    }

    /**
     * Every controller built by launch() in this test, kept so closeScreens() can finish each one
     * afterwards.
     */
    private val launched = ArrayList<ActivityController<SplashActivity>>()

    private fun launch(): SplashActivity {
        // Enabled before each launch; logged() later looks for the screens' events in ShadowLog
        // under the Analytics tag.
        LogUtils.setEnabled(true)
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // setup() runs create, start and resume, so the returned activity is already showing. The
        // controller is recorded before setup, so it is torn down even if a later step fails.
        return Robolectric.buildActivity(SplashActivity::class.java, launcher).also { launched += it }.setup().get()
    }

    /**
     * Compose's main dispatcher outlives each test (Android would start a new process): a test that ended with its
     * dispatch or frame queued leaves it waiting for what Robolectric dropped, so its marks are cleared here.
     */
    @Before
    fun composeDispatcherAwake() {
        // The dispatcher is the interceptor element of AndroidUiDispatcher.Main's coroutine
        // context. The cast throws if a different interceptor is installed there.
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        // Both private flags are set to false by reflection, so the next dispatch or frame request
        // schedules itself again instead of treating one as already pending.
        for (name in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) {
            AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }.setBoolean(dispatcher, false)
        }
    }

    /** This test's screens end here, so none of their work is left queued for the next test. */
    @After
    fun closeScreens() {
        // Each controller goes through pause, stop and destroy in that order, the same order a
        // finishing activity takes.
        launched.forEach { it.pause().stop().destroy() }
        // Idling after teardown runs whatever callbacks it posted, so they do not run inside the
        // next test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A later cold start is a new process that finds the launch recorded by an earlier one. */
    private fun laterStart() {
        // The static firstLaunch flag is cleared by reflection before AppState.recordAppLaunch()
        // is called, so the launch that follows in the test sees an earlier launch on record.
        AppState::class.java.getDeclaredField("firstLaunch").apply { isAccessible = true }.setBoolean(null, false)
        AppState.recordAppLaunch()
    }

    /** The clock moves 10 ms a step, so the video player's own threads (loading, decoding) keep pace with it. */
    private fun idleUntil(what: String, done: () -> Boolean) {
        // 6000 steps of 10 ms give the condition up to about 60 s of looper time. The check comes
        // before each step, so a condition that is already true costs no step.
        repeat(6000) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // The real sleep gives threads outside the main looper time to run between looper
            // steps.
            Thread.sleep(10)
        }
        // Reached only when done() stayed false through all 6000 steps; the message names the
        // state that was awaited.
        throw AssertionError("never: $what")
    }

    /**
     * Depth-first search: returns the view itself if it is a ViewRootForTest, else the first child
     * subtree that yields one, else null.
     */
    private fun View.composeRoot(): ViewRootForTest? = this as? ViewRootForTest
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).composeRoot() } }

    /**
     * Pre-order flattening: the node first, then each child's subtree in child order.
     */
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    /**
     * The unmerged tree keeps the text of nested nodes on those nodes. With no Compose root under
     * the decor view, the list is empty.
     */
    private fun Activity.nodes() = window.decorView.composeRoot()?.semanticsOwner?.unmergedRootSemanticsNode?.all().orEmpty()

    /**
     * Returns the first node whose Text property has an entry exactly equal to text. Nodes without
     * Text count as having an empty list; null means no match.
     */
    private fun Activity.node(text: String) =
        nodes().firstOrNull { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == text } }

    /** A finger's tap on the text, as the screens' tap detectors take it. */
    private fun Activity.tap(text: String) {
        // Fails with a NullPointerException if the text is not shown. The touch lands at the
        // centre of the node's bounds in window coordinates.
        val centre = node(text)!!.boundsInWindow.center
        val time = SystemClock.uptimeMillis()
        // DOWN and UP share one timestamp and position and go through the decor view, the same
        // path a real touch takes.
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, centre.x, centre.y, 0))
        }
    }

    private fun closeSplashAd(activity: Activity) {
        // Waits for a view with the text Close, then clicks it through the View API rather than
        // through Compose semantics.
        idleUntil("splash ad") { activity.window.decorView.withText("Close") != null }
        activity.window.decorView.withText("Close")!!.performClick()
    }

    /**
     * Prefix match on the logged message, so "loox_intro_show {valueStr0=1}" matches only a
     * message beginning with exactly that event and parameter text.
     */
    private fun logged(event: String) = ShadowLog.getLogsForTag("Analytics").any { it.msg.startsWith(event) }

    /**
     * nextStartedActivity removes the intent it returns, so a second call yields the following
     * start or null.
     */
    private fun startedActivity(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun firstStartWalksSplashWelcomeIntrosAndQuizToScanPreviewWithBothAnswersStored() {
        val splash = launch()
        closeSplashAd(splash)
        idleUntil("welcome") { splash.node("Get started") != null }

        splash.tap("Get started")
        idleUntil("intro 1") { logged("loox_intro_show {valueStr0=1}") }
        splash.tap("Continue")
        idleUntil("intro 2") { logged("loox_intro_show {valueStr0=2}") }
        splash.tap("Continue")
        idleUntil("gender") { splash.node("What's your gender?") != null }
        // the native banner of the quiz pages
        idleUntil("banner") { splash.window.decorView.withText("Ad") != null }
        splash.tap("Female")
        idleUntil("skin tone") { splash.node("What's your skin tone?") != null }
        // The skin-tone page is answered by invoking the OnClick action of the first clickable
        // node in tree order, with no touch. The stored skin value asserted below comes from that
        // option.
        splash.nodes().first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
        // Runs the navigation and finish posted by the answer before the assertions read them.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(ScanPreviewActivity::class.java.name, startedActivity(splash))
        assertTrue(splash.isFinishing)
        assertEquals("woman", MmkvUtils.getString("user_gender"))
        assertEquals("white", MmkvUtils.getString("user_skin"))
    }

    @Test
    fun withTheQuizFlagOffTheIntrosLeadStraightToScanPreview() {
        val splash = launch()
        closeSplashAd(splash)
        idleUntil("welcome") { splash.node("Get started") != null }
        // The response currently applied is kept and put back in finally, so the changed flag does
        // not reach later tests.
        val shipped = AbConfigHolder.getCachedResponse()!!
        // The bundled config with quiz_switch turned from 1 to 0. replace() needs the exact
        // spacing; if it differs, the text stays unchanged and the quiz still appears.
        val quizOff = javaClass.getResource("/com/cpcphone/abtestcenter/abtest_config.json")!!.readText()
            .replace("\"quiz_switch\": 1", "\"quiz_switch\": 0")
        // Parsed with the three contracts and applied like a fetched response. The !! fails the
        // test if parsing returns null.
        AbConfigHolder.applyResponse(AbResultParser.parse(quizOff,
            listOf(AbContracts.adContract(), AbContracts.defaultContract(), AbContracts.extraContract()))!!)
        try {
            splash.tap("Get started")
            idleUntil("intro 1") { logged("loox_intro_show {valueStr0=1}") }
            splash.tap("Skip")
            shadowOf(Looper.getMainLooper()).idle()

            assertEquals(ScanPreviewActivity::class.java.name, startedActivity(splash))
            assertNull(splash.node("What's your gender?"))
        } finally {
            AbConfigHolder.applyResponse(shipped)
        }
    }

    @Test
    fun laterStartShowsTheSplashAdAndGoesHomeWhenItIsClosed() {
        laterStart()
        val splash = launch()
        idleUntil("splash ad") { splash.window.decorView.withText("Close") != null }
        // While the splash ad is on screen, no activity has been started yet.
        assertNull(startedActivity(splash))

        splash.window.decorView.withText("Close")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(HomeActivity::class.java.name, startedActivity(splash))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun laterStartGoesHomeAtTheEndOfTheSplashWhenTheAdLayerHasNoFill() {
        laterStart()
        // the app's own debug switch keeps only the AdMob loader: the MAX splash placement has no fill
        LogUtils.setEnabled(true)
        MmkvUtils.put("ad_debug_source_type", 1)
        // Taken before launch, so the 8 s bound below covers the whole splash from its start.
        val start = SystemClock.uptimeMillis()
        val splash = launch()
        var home: String? = null
        // The class name is captured the moment it appears, because startedActivity() consumes the
        // intent it reads.
        idleUntil("home") { startedActivity(splash)?.also { home = it } != null }

        assertEquals(HomeActivity::class.java.name, home)
        assertNull(splash.window.decorView.withText("Ad"))
        // at the end of the 2 s video, not after the 8 s wait for an ad that may still come
        assertTrue(SystemClock.uptimeMillis() - start < 8_000)
    }
}
