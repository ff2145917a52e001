package com.welnotra.test.ui.home

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.welnotra.R
import com.welnotra.test.common.AppState
import com.welnotra.test.common.LaunchFlagsHolder
import com.welnotra.test.ui.scanpreview.ScanPreviewActivity
import com.welnotra.test.ui.trends.TrendsViewModel
import com.zalvilix.foundation.base.utils.MmkvUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.StandInServer

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun serverUp() {
            // Read only for its side effect: the first access brings the server up.
            StandInServer.server
        }
    }

    /**
     * Empty because each test launches Home itself through ActivityScenario.
     */
    @get:Rule
    val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private fun s(id: Int) = app.getString(id)
    private fun click(id: Int) = rule.onNodeWithText(s(id)).performClick()
    /**
     * Takes the next queued intent off the queue; null when nothing was started.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    /** Home as a fresh process opens it; [homeRateCount] prompts already shown on Home (99: the prompt stays away). */
    private fun home(homeRateCount: Int = 99): ActivityScenario<HomeActivity> {
        // HomeStateHolder is process-wide, so an earlier test's state would carry into this
        // launch.
        HomeStateHolder.setMutableState(HomeState.Collapsed)
        MmkvUtils.put("user_gender", "other")
        MmkvUtils.put("home_show_rate_count", homeRateCount)
        MmkvUtils.put("show_rate_count_day", 0)
        MmkvUtils.put("allow_show_rate", true)
        // rateShown is a process-wide flag; clearing it makes this launch act as a fresh process.
        resetRateShown()
        return ActivityScenario.launch(HomeActivity::class.java).also { opened += it }
    }

    // A Home left open keeps its composition running into the next test, which then never gets idle.
    private val opened = mutableListOf<ActivityScenario<HomeActivity>>()

    @After
    fun closeHome() = opened.forEach { it.close() }

    /**
     * Reflection because rateShown has no public setter.
     */
    private fun resetRateShown() =
        RateShowController::class.java.getDeclaredField("rateShown").apply { isAccessible = true }.setBoolean(RateShowController, false)

    /** Whether the prompt of [pageKey] would show in a new process with no prompt shown today. */
    private fun promptShows(pageKey: String, shownToday: Int = 0): Boolean {
        // Each call starts from no prompt shown on this page and shownToday prompts shown today.
        resetRateShown()
        MmkvUtils.put(pageKey, 0)
        MmkvUtils.put("show_rate_count_day", shownToday)
        var shown = false
        RateShowController.maybeShow(pageKey) { shown = true }
        return shown
    }

    /** The Face tab's images without description: video cover, logo, settings icon, start-scan button. */
    private fun faceImage(index: Int) = rule.onAllNodes(hasContentDescription("")).get(index)

    @Test
    fun opensOnFaceTabTheBarSwitchesToTrendsAndBackAndStartScanOpensScanPreview() {
        home()
        rule.onNodeWithText(s(R.string.find_your_face_shape)).assertIsDisplayed()
        click(R.string.tab_trends)
        rule.onNodeWithText(s(R.string.find_your_face_shape)).assertDoesNotExist()
        rule.onNodeWithText(s(R.string.reconmended)).assertIsDisplayed()
        click(R.string.tab_face)
        rule.onNodeWithText(s(R.string.find_your_face_shape)).assertIsDisplayed()

        // Index 3 is the start-scan button.
        faceImage(3).performClick()
        assertEquals(ScanPreviewActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun settingsIconOpensTheDrawerWhereSwitchGenderStoresTheNextGenderAndTrendsReceivesIt() {
        val scenario = home()
        click(R.string.tab_trends)
        click(R.string.tab_face)
        lateinit var trends: TrendsViewModel
        scenario.onActivity { trends = ViewModelProvider(it)[TrendsViewModel::class.java] }
        val events = mutableListOf<HomeEvent>()
        // Unconfined collects each event as it is emitted, so none is missed before the cancel
        // below.
        val collecting = CoroutineScope(Dispatchers.Unconfined).launch { HomeStateHolder.events.collect { events += it } }

        rule.onNodeWithText(s(R.string.setting)).assertIsNotDisplayed()
        faceImage(2).performClick()
        rule.onNodeWithText(s(R.string.setting)).assertIsDisplayed()
        // Before the switch Trends still holds the gender stored by home().
        assertEquals("other", trends.gender.value)
        click(R.string.personal)
        click(R.string.switch_gender)
        rule.waitForIdle()
        collecting.cancel()

        // The switch moves the stored gender on from "other" to "woman".
        assertEquals("woman", MmkvUtils.getString("user_gender"))
        assertEquals(listOf(HomeEvent(HomeEvent.GENDER_CHANGED, "woman")), events)
        assertEquals("woman", trends.gender.value)
    }

    @Test
    fun eachSettingLinkStartsAViewIntentWithItsPageAndSetsTheFlag() {
        home()
        faceImage(2).performClick()
        // Rate us last: it closes the drawer.
        listOf(
            R.string.follow_us to "https://www.tiktok.com/@example_account",
            R.string.terms_of_use to "https://resource.company.example/app_gp/statement.html",
            R.string.privacy_policy to "https://resource.company.example/app_gp/privacy.html",
            R.string.rate_us to "https://play.google.com/store/apps/details?id=${app.packageName}",
        ).forEach { (link, page) ->
            LaunchFlagsHolder.skipNextHotSplash = false
            // The flag is cleared before each link, so every link must set it itself.
            click(link)
            val intent = nextStarted()
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(page, intent.dataString)
            assertTrue(LaunchFlagsHolder.skipNextHotSplash)
        }
        rule.onNodeWithText(s(R.string.setting)).assertIsNotDisplayed()
        // The flag is global and would make a later test skip its splash.
        LaunchFlagsHolder.skipNextHotSplash = false
    }

    @Test
    fun backAsksToExitStayKeepsHomeAndExitFinishes() {
        lateinit var activity: HomeActivity
        home().onActivity { activity = it }
        val question = s(R.string.are_you_sure_you_want_to_exit_loox)

        // Each back press toggles the question: the first shows it, the next hides it.
        activity.onBackPressed()
        rule.onNodeWithText(question).assertIsDisplayed()
        // Back again closes the question, as Stay does, and the next back asks again.
        activity.onBackPressed()
        rule.onNodeWithText(question).assertDoesNotExist()
        activity.onBackPressed()
        rule.onNodeWithText(question).assertIsDisplayed()
        click(R.string.stay)
        rule.onNodeWithText(question).assertDoesNotExist()
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        click(R.string.exit)
        assertTrue(activity.isFinishing)
        assertTrue(AppState.isExiting())
        // The exit flag is process-wide; left set, it would end Home in later tests.
        AppState.setAppExited(false)
    }

    @Test
    fun ratePromptShowsAfterTheResumeTimeWhenTheCapsAllowAndNotWhenTheyDont() {
        val prompt = s(R.string.do_you_like_loox)
        val capped = home(homeRateCount = 1)
        // Eight seconds of real time, idled every 100 ms, with one prompt already counted on Home;
        // it must stay away.
        val end = System.currentTimeMillis() + 8000
        while (System.currentTimeMillis() < end) {
            rule.waitForIdle()
            Thread.sleep(100)
        }
        rule.onNodeWithText(prompt).assertDoesNotExist()
        capped.close()

        home(homeRateCount = 0)
        rule.onNodeWithText(prompt).assertDoesNotExist()
        // With no earlier prompt on Home it shows within 15 s, and the Home count goes from 0 to
        // 1.
        rule.waitUntil(15_000) { rule.onAllNodesWithText(prompt).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(1, MmkvUtils.getInt("home_show_rate_count", 0))
    }

    @Test
    fun rateDialogNotBadKeepsThePromptWhileDislikeFeedbackAndLikeStopIt() {
        home()
        val prompt = s(R.string.do_you_like_loox)
        // Opens the rate dialog directly, without waiting for the resume delay.
        HomeStateHolder.setMutableState(HomeState.RateDialog)
        click(R.string.not_bad)
        rule.onNodeWithText(prompt).assertDoesNotExist()
        assertTrue(promptShows("share_show_rate_count"))
        // The same page stays silent once two prompts were shown today.
        assertFalse(promptShows("share_show_rate_count", shownToday = 2))

        HomeStateHolder.setMutableState(HomeState.RateDialog)
        click(R.string.dislike)
        rule.onNode(hasSetTextAction()).performTextInput("too slow")
        click(R.string.submit)
        assertEquals(s(R.string.thank_you_for_your_feedback), ShadowToast.getTextOfLatestToast())
        rule.onNodeWithText(s(R.string.we_value_your_experience)).assertDoesNotExist()
        assertFalse(promptShows("share_show_rate_count"))

        // The like path starts from prompts allowed again, so what stops them afterwards is the
        // like itself.
        MmkvUtils.put("allow_show_rate", true)
        HomeStateHolder.setMutableState(HomeState.RateDialog)
        click(R.string.i_like_it)
        val store = nextStarted()
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", store.dataString)
        rule.onNodeWithText(prompt).assertDoesNotExist()
        assertFalse(promptShows("home_show_rate_count"))
    }
}
