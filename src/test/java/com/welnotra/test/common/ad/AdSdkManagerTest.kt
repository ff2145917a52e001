/*
 * Wires AdSdkManager and InterAdManager over the ad layer as the app does, with MMKV, logging and
 * Analytics set up first. The first test loads an ad, renders it, and presses its views by text.
 * It then reads the event trail in the Analytics log tag, the MMKV counters, and the load gate's
 * show records. The second test pauses an activity before an interstitial is asked to show on
 * load, and checks that the flow still finishes, exactly once.
 */
package com.welnotra.test.common.ad

import analytics.Analytics
import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import app.ads.ActivityTracker
import app.ads.AdInstance
import app.ads.AdRequest
import com.zalvilix.ad.AdControlManager
import com.zalvilix.foundation.base.component.BaseApp
import com.zalvilix.foundation.base.utils.LogUtils
import com.zalvilix.foundation.base.utils.MmkvUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import start.withText

/** AdSdkManager as the ad layer's event sink, wired as the app wires it (AdSdkManager.init). */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class AdSdkManagerTest {

    @Test
    fun shownClickAndCloseReachAnalyticsTheAppsFlyerCountersAndTheLoadGate() {
        val app = ApplicationProvider.getApplicationContext<BaseApp>()
        MmkvUtils.init(app)
        // Logging is switched on so that Analytics events reach ShadowLog, where they are read
        // under the "Analytics" tag.
        LogUtils.setEnabled(true)
        Analytics.init(app)
        AdSdkManager.init(app)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val descriptor = Ads.INNER_TEMPLATE_INTER
        var ad: AdInstance? = null
        // With the cache off, the request makes a fresh load whose callback stores the instance.
        AdControlManager.loadAd(activity, AdRequest(descriptor, isCacheEnabled = false, onAdLoaded = { ad = it }))
        // Idling the looper five times lets the load's posted callbacks run, so ad is set before
        // it is dereferenced.
        repeat(5) { shadowOf(Looper.getMainLooper()).idle() }

        ad!!.adRenderer.renderAd(activity, null)
        activity.window.decorView.withText("Ad")!!.performClick()
        activity.window.decorView.withText("Close")!!.performClick()

        // All three events must carry the same fields, built from the placement's virtual id.
        val fields = "{moduleId=${descriptor.virtualId}, adId=max_inter_template, eventId=20, adType=2}"
        val events = ShadowLog.getLogsForTag("Analytics").map { it.msg }
        // Only the show, click and close events are kept, in order, so other Analytics events do
        // not affect the match.
        assertEquals(listOf("loox_ads_show $fields", "loox_ads_click $fields", "loox_ads_close $fields"),
            events.filter { it.startsWith("loox_ads_show") || it.startsWith("loox_ads_click") || it.startsWith("loox_ads_close") })
        // AppsFlyer milestones: any ad shown, and the rewarded-video placement's show and click
        assertEquals(1, MmkvUtils.getInt("acc_key_any_ad_show_times"))
        assertEquals(1, MmkvUtils.getInt("acc_key_reward_ad_show_times"))
        assertEquals(1, MmkvUtils.getInt("acc_key_reward_ad_click_times"))
        assertEquals(1, AdLoadGate.getShowCountToday(descriptor))
        assertTrue(AdLoadGate.getLastShowTime(descriptor) > 0)
    }

    @Test
    fun anInterstitialToShowOnLoadEndsTheFlowWhenItsActivityIsNoLongerResumed() {
        val app = ApplicationProvider.getApplicationContext<BaseApp>()
        MmkvUtils.init(app)
        // The tracker has to see the activity's lifecycle in order to know that it is no longer
        // resumed.
        app.registerActivityLifecycleCallbacks(ActivityTracker)
        // The activity is paused right after setup, so it is not resumed when the loaded ad would
        // be shown.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().pause().get()
        var loaded = false
        var finished = 0
        InterAdManager.loadAd(activity, Ads.INNER_TEMPLATE_INTER, showWhenLoaded = true,
            loadedCallback = { loaded = true }, finishCallback = { finished++ })
        repeat(5) { shadowOf(Looper.getMainLooper()).idle() }

        assertTrue(loaded)
        // The load still reports success, and the finish callback fires exactly once rather than
        // the ad being shown.
        assertEquals(1, finished)
    }
}
