/*
 * Tests AdControlManager's load, cache, render and revenue paths on Robolectric with BaseApp.
 * setUp() initialises MMKV, registers ActivityTracker, creates a plain Activity and installs two
 * recorders. The sink appends its callbacks to events as sink entries, and a StatUploader appends
 * each upload to stats as code, action and extra5. load() sends an AdRequest whose own callbacks
 * append request entries, idles the main looper five times and returns the loaded ad and error
 * code. Tests then render ads into the activity or a container and compare both lists against the
 * expected order.
 */
package com.zalvilix.ad

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.ads.ActivityTracker
import app.ads.AdDescriptor
import app.ads.AdEvent
import app.ads.AdInstance
import app.ads.AdRequest
import app.ads.StatUploader
import ad.render.AdWrapperFactory
import adsdk.AdModuleInfo
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean
import com.google.android.gms.ads.AdValue
import com.zalvilix.ad.base.AdInnerBuilder
import com.zalvilix.ad.outer.AdmobAdLoader
import com.google.android.gms.ads.nativead.NativeAdView
import com.welnotra.test.common.ad.Ads
import com.zalvilix.foundation.base.component.BaseApp
import com.zalvilix.foundation.base.utils.MmkvUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import k2.AdEntryList
import start.withText

/** The ad service layer through AdControlManager, the maker's SDK stand-in and the network stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class AdControlManagerTest {

    /**
     * Request and sink callbacks in arrival order. Tests clear it after loading, so only
     * render-time events are compared.
     */
    private val events = ArrayList<String>()
    /**
     * One entry per upload, formatted as adCode, action and extra5, e.g. "105 adv_revenue
     * 0.0:USD".
     */
    private val stats = ArrayList<String>()
    private lateinit var activity: Activity

    /** Records what the manager reports to the app's sink, as AdSdkManager receives it. */
    private val sink = object : AdEventCallback {
        // Always false: the manager is told that no ad is on screen.
        override fun isAdShowing() = false
        override fun onAdRequest(descriptor: AdDescriptor) { events += "sink:request ${descriptor.onlineId}" }
        override fun onAdLoaded(descriptor: AdDescriptor, adInstance: Any?, isCache: Boolean, loadCost: Long) { events += "sink:loaded" }
        override fun onAdLoadFailed(descriptor: AdDescriptor, error: Int, loadCost: Long) { events += "sink:failed $error" }
        override fun onAdShown(descriptor: AdDescriptor, adInstance: Any?) { events += "sink:shown" }
        override fun onAdClicked(descriptor: AdDescriptor, adInstance: Any?) { events += "sink:click" }
        override fun onAdClosed(descriptor: AdDescriptor, adInstance: Any?, closed: Boolean) { events += "sink:close" }
        override fun onRewardEarned(descriptor: AdDescriptor, adInstance: Any?) { events += "sink:reward" }
        // Returns the descriptor's own virtualId unchanged.
        override fun getVirtualId(descriptor: AdDescriptor) = descriptor.virtualId
    }

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<BaseApp>()
        MmkvUtils.init(app)
        // Registered before the activity is built, so ActivityTracker receives that activity's
        // lifecycle callbacks.
        app.registerActivityLifecycleCallbacks(ActivityTracker)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The sink and uploader are installed again before every test, so each test's callbacks
        // write to its own lists.
        AdControlManager.setCallback(sink)
        AdControlManager.setAdStatHandle(object : StatUploader {
            override fun uploadStat(adCode: Int, action: String, extra1: String?, extra2: String?, extra3: String?,
                                    extra4: String?, extra5: String?, extra6: String?, extra7: String?) {
                stats += "$adCode $action $extra5"
            }
        })
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun load(descriptor: AdDescriptor, isCacheEnabled: Boolean = true): Pair<AdInstance?, Int?> {
        var loaded: AdInstance? = null
        var error: Int? = null
        AdControlManager.loadAd(activity, AdRequest(descriptor, isCacheEnabled = isCacheEnabled,
            onAdLoaded = { loaded = it }, onError = { error = it },
            onShow = { events += "request:shown" }, onClick = { events += "request:click" },
            onClose = { events += "request:close" }, onReward = { events += "request:reward $it" }))
        // Five idle passes also run callbacks that were posted by other callbacks. A result that
        // arrives later leaves its value null.
        repeat(5) { idle() }
        return loaded to error
    }

    @Test
    fun interstitialShowsInTheActivityReportsInOrderGrantsTheRewardedPlacementsRewardAndItsRevenue() {
        val (ad, _) = load(Ads.INNER_TEMPLATE_INTER, isCacheEnabled = false)
        assertNotNull(ad)
        events.clear()

        // With a null container, the interstitial is shown over the activity's own window.
        ad!!.adRenderer.renderAd(activity, null)
        val decor = activity.window.decorView
        decor.withText("Ad")!!.performClick()
        decor.withText("Close")!!.performClick()

        // Each request callback fires just before the matching sink callback. The reward comes
        // before the close, and true is the value onReward received.
        assertEquals(listOf("request:shown", "sink:shown", "request:click", "sink:click",
            "request:reward true", "sink:reward", "request:close", "sink:close"), events)
        // After Close is clicked, its view is gone from the decor view.
        assertNull(decor.withText("Close"))
        // Exactly one revenue upload: code 105 with extra5 as value:currency, here 0.0 in USD.
        assertEquals(listOf("105 adv_revenue 0.0:USD"), stats)
    }

    @Test
    fun aRewardedAdThatHasNotLoadedFailsToShow() {
        // A module with data source 20 whose entry list holds a MaxRewardedAd that was never
        // loaded.
        val module = AdModuleInfo(BaseModuleDataItemBean().apply { advDataSource = 20 },
            AdEntryList().apply { add("max_reward", listOf(MaxRewardedAd.getInstance("max_reward", activity))) })
        var failed = false
        // The wrapper is built directly from the module, bypassing loadAd. finishedCallback must
        // have run by the time renderAd returns, since failed is checked right after.
        AdWrapperFactory.create(module, AdInnerBuilder.create(AdRequest(Ads.INNER_TEMPLATE_INTER, isCacheEnabled = false), AdControlManager))
            .renderAd(activity, null, finishedCallback = { failed = true })
        assertTrue(failed)
    }

    @Test
    fun admobRevenueIsReportedInItsOwnCurrency() {
        // AdValue carries micros, so 1_500_000 is reported as 1.5 and keeps its EUR currency.
        AdmobAdLoader().reportPaidEvent(activity, AdValue(0, "EUR", 1_500_000), "admob_native_scan", "Native", null, BaseModuleDataItemBean())
        assertEquals(listOf("105 adv_revenue 1.5:EUR"), stats)
    }

    @Test
    fun cachedAdIsServedOnceAndExpiresAfterItsTimeToLive() {
        val descriptor = Ads.SHARE_NATIVE_BANNER
        load(descriptor)
        assertTrue(AdControlManager.hasValidCache(descriptor))
        // The cached ad is handed out once; the second fetch then finds nothing.
        assertNotNull(AdControlManager.fetchCachedAd(descriptor))
        assertNull(AdControlManager.fetchCachedAd(descriptor))

        load(descriptor)
        // the cached entry as it stands the given time after its load
        val states = AdControlManager::class.java.getDeclaredField("adTaskStateMap").apply { isAccessible = true }
            .get(AdControlManager) as MutableMap<AdDescriptor, AdEvent>
        // age() replaces the stored event with one of the same type and payload but an earlier
        // timestamp, so the entry appears that much older without any waiting.
        fun age(by: Duration) {
            val cached = states.getValue(descriptor)
            states[descriptor] = AdEvent(cached.type, cached.payload, cached.timestamp - by.toMillis())
        }
        // At 2 h 1 s old, the entry is expected to be past its time to live, so the fetch returns
        // null.
        age(Duration.ofHours(2).plusSeconds(1))
        assertNull(AdControlManager.fetchCachedAd(descriptor))

        // a load served from the cache keeps the ad's load time
        load(descriptor)
        age(Duration.ofHours(1))
        load(descriptor)
        age(Duration.ofHours(1).plusSeconds(1))
        assertNull(AdControlManager.fetchCachedAd(descriptor))
    }

    @Test
    fun nativeBannersRenderIntoTheContainerWithTheirAssetsFilled() {
        // AppLovin MAX source
        val container = FrameLayout(activity)
        activity.setContentView(container)
        val (max, _) = load(Ads.LAUNCH_NATIVE_BANNER)
        events.clear()
        max!!.adRenderer.renderAd(activity, container)
        // The MAX view is expected as the container's first child, with headline and call to
        // action both set to "Ad".
        val maxView = container.getChildAt(0) as MaxNativeAdView
        assertEquals("Ad", maxView.requireViewById<TextView>(R.id.headline).text.toString())
        assertEquals("Ad", maxView.requireViewById<TextView>(R.id.cta).text.toString())
        assertEquals(listOf("request:shown", "sink:shown"), events)

        // AdMob source
        val (admob, _) = load(Ads.SCAN_ANALYZE_NATIVE_BANNER)
        admob!!.adRenderer.renderAd(activity, container)
        // After rendering into the same container, child 0 is expected to be an AdMob
        // NativeAdView.
        val admobView = container.getChildAt(0) as NativeAdView
        assertEquals("Ad", (admobView.headlineView as TextView).text.toString())
        // Clicking the call-to-action view has to reach the sink as a click.
        admobView.callToActionView!!.performClick()
        assertTrue(events.contains("sink:click"))
    }

    @Test
    fun loadFailuresReachOnError() {
        // no source configured for the module
        val (none, noSource) = load(AdDescriptor("none", "none", 1, intArrayOf(2001)))
        assertNull(none)
        assertEquals(adshow.AdShowHelper.NO_SOURCE, noSource)
        // the module's source, but the placement accepts none of the ad types
        val (_, filtered) = load(AdDescriptor("filtered", "filtered", Ads.INNER_TEMPLATE_INTER.virtualId, intArrayOf(9)))
        assertEquals(adshow.AdShowHelper.SOURCE_FILTERED, filtered)
        assertTrue(events.contains("sink:failed ${adshow.AdShowHelper.SOURCE_FILTERED}"))
    }
}
