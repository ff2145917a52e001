/*
 * Opens SubscribeActivity through Robolectric with SubscribeData from paywall, handed over through
 * the static setSubscribeData before each launch. It checks views, log lines under
 * SubscribeLog.TAG, and whether the screen finishes. Work posted to the main looper runs only when
 * idle is called, while timers on the screen's own threads need waitReal, which sleeps for real
 * first. The tests cover listing and a failed purchase, the redirect with no listed product, the
 * close control, the banner picture and the home-key restart.
 */
package com.cs.bd.subscribe.officialstyle.activity

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.cs.bd.subscribe.client.custom.SubscribeData
import com.welnotra.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import util.ResourceHelper
import util.SubscribeLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubscribeActivityTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    /**
     * Clearing before each test makes logs() see only the current test's lines.
     */
    @Before
    fun clearLog() = ShadowLog.clear()

    /**
     * One item per product id: priceId runs 1, 2, 3 in order, and only the first item gets the
     * label "Best".
     */
    private fun paywall(vararg productIds: String, closePosition: Int = 3, hijackHomeKey: Boolean = false) = SubscribeData().apply {
        title = "Go VIP"
        subTitle = "Every hairstyle"
        banner = ""
        description = "Try on all styles"
        moreText = "More"
        buttonConfirmText = "Continue"
        closeButtonPosition = closePosition
        ifHijackHomeKey = hijackHomeKey
        setSubscribeItems(productIds.mapIndexed { i, id ->
            SubscribeData.SubscribeItem().apply {
                subscribeId = id
                priceId = i + 1
                itemTitle = "Plan $id"
                itemSubTitle = "null"
                label = if (i == 0) "Best" else ""
            }
        }.toMutableList())
    }

    private fun open(data: SubscribeData, style: Int? = null): SubscribeActivity {
        SubscribeActivity.setSubscribeData(data)
        // cfgType is always set; showStyle is set only when a style is given.
        val intent = Intent(context, SubscribeActivity::class.java).putExtra("cfgType", "test")
        style?.let { intent.putExtra("showStyle", it) }
        return Robolectric.buildActivity(SubscribeActivity::class.java, intent).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the screen's own waiting threads run for this long, then runs what they posted. */
    private fun waitReal(millis: Long) {
        Thread.sleep(millis)
        idle()
    }

    private fun logs() = ShadowLog.getLogsForTag(SubscribeLog.TAG).map { it.msg }

    /**
     * Finds item slot n by the resource name item_layout_n, resolved at run time through
     * ResourceHelper.
     */
    private fun SubscribeActivity.slot(n: Int): View = requireViewById<View>(ResourceHelper(this).getId("item_layout_$n"))

    @Test
    fun opensOnItsStyleListsTheStoreProductsAndAPurchaseEndsUnpaid() {
        val activity = open(paywall("welnotra.vip.weekly", "welnotra.vip.yearly", "welnotra.vip.lifetime"), style = 3)
        idle()

        assertEquals("Go VIP", activity.requireViewById<TextView>(R.id.title).text.toString())
        assertEquals("Plan welnotra.vip.yearly", activity.slot(2).requireViewById<TextView>(R.id.itemTitle).text.toString())
        assertTrue(activity.slot(1).requireViewById<CheckBox>(R.id.itemCheckBox).isChecked)
        assertNotNull(activity.slot(1).requireViewById<TextView>(R.id.itemTitle).background)
        // Each configured product is sorted by the type the store lists it under; none is owned.
        assertTrue(logs().containsAll(listOf("reportTransit welnotra.vip.weekly type=subs",
                "reportTransit welnotra.vip.yearly type=subs", "reportTransit welnotra.vip.lifetime type=inapp")))
        assertFalse(logs().any { it.startsWith("reportOrder") })

        activity.requireViewById<View>(R.id.confirm).performClick()
        idle()
        // Confirm buys the first, checked product, weekly, and the purchase must be logged as
        // failed with code=1.
        assertTrue(logs().contains("reportPurchaseFailed welnotra.vip.weekly type=subs code=1"))

        // Products were listed, so neither the pending check nor the 3-second timeout redirects. A
        // second paywall is timed, as its start no longer waits for classes to load.
        val listed = open(paywall("welnotra.vip.yearly"))
        idle()
        waitReal(3300)
        assertFalse(listed.isFinishing)
    }

    @Test
    fun withNoListedProductItRedirectsAndTheCloseControlLeaves() {
        val unlisted = open(paywall("welnotra.not.in.store"))
        idle()
        // The confirm button still shows for an unlisted product; the redirect needs 800 ms of
        // real time before the activity is finishing.
        assertEquals(View.VISIBLE, unlisted.requireViewById<View>(R.id.confirm).visibility)
        waitReal(800)
        assertTrue(unlisted.isFinishing)

        val closable = open(paywall("welnotra.vip.weekly", closePosition = 5))
        idle()
        // With closePosition 5 the top close is hidden, and closeText is the control that closes
        // the screen.
        assertEquals(View.GONE, closable.requireViewById<View>(R.id.closeTop).visibility)
        closable.requireViewById<View>(R.id.closeText).performClick()
        idle()
        assertTrue(closable.isFinishing)
    }

    @Test
    fun aConfiguredBannerIsLoadedIntoTheDialogStylesPicture() {
        val file = File(context.cacheDir, "banner.png")
        // Writes a real 64x32 PNG to the cache dir; its path becomes the paywall's banner.
        file.outputStream().use { Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val activity = open(paywall("welnotra.vip.weekly").apply { banner = file.path }, style = 6)
        idle()
        val picture = activity.requireViewById<ImageView>(R.id.banner)
        // The picture loads asynchronously, so this checks up to 20 times, 100 ms apart.
        repeat(20) { if (picture.drawable == null) waitReal(100) }
        assertNotNull(picture.drawable)
    }

    @Test
    fun theHomeKeyBringsAHijackingPaywallBack() {
        val activity = open(paywall("welnotra.vip.weekly", hijackHomeKey = true), style = 5)
        idle()
        // A close-system-dialogs broadcast whose reason is homekey must make the hijacking paywall
        // start itself again.
        activity.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"))
        idle()

        // Robolectric records started activities instead of launching them; the next one must be
        // SubscribeActivity.
        val restarted = shadowOf(context).nextStartedActivity
        assertEquals(SubscribeActivity::class.java.name, restarted.component!!.className)
    }
}
