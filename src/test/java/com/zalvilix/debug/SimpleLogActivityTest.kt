/*
 * Checks that the debug log viewer lists, for each log source, only that source's lines, and that
 * JSON inside a line is shown indented. Each test switches logging on and writes lines through
 * LogUtils, WorkflowLogger or a BillingManager setup. shownLines then opens SimpleLogActivity from
 * a plain host activity with a source name and reads back every row's visible text. clearStore
 * empties PlayStoreStandIn after each test, so a purchase added by one test is not seen by the
 * next.
 */
package com.zalvilix.debug

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.billing.BillingManager
import billingcore.BaseBillingManager
import billingcore.PurchaseResult
import com.android.billingclient.api.PlayStoreStandIn
import com.android.billingclient.api.Purchase
import com.welnotra.R
import com.zalvilix.foudation.template.workflow.WorkflowLogger
import com.zalvilix.foundation.base.utils.LogUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * LogBuffer reads the logging switch once, at its first use in the process. The distinct
 * instrumentation config gives this class its own sandbox, a fresh process in which the switch is
 * turned on before anything logs, as a debug build does at start-up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["com.zalvilix.debug"])
class SimpleLogActivityTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @After
    fun clearStore() = PlayStoreStandIn.clearPurchases()

    /**
     * Runs the work queued on Robolectric's main looper. Without it, posted work such as laying
     * out a row after a scroll stays queued.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the viewer for [source] and reads each listed line as shown: its texts, joined. */
    private fun shownLines(source: String): List<String> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SimpleLogActivity.start(host, source)
        // Robolectric records the intent that start fires instead of opening it, so the viewer is
        // built from that recorded intent, which carries the source name.
        val activity = Robolectric.buildActivity(SimpleLogActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as RecyclerView
        // Only rows near the visible window have view holders, so each position is scrolled to and
        // the looper idled before its holder is looked up. Otherwise the lookup returns null and
        // the !! throws.
        return (0 until list.adapter!!.itemCount).map { position ->
            list.scrollToPosition(position)
            idle()
            val item = list.findViewHolderForAdapterPosition(position)!!.itemView
            // Hidden views are skipped and the visible ones are joined in this order, so a line
            // split into text, JSON and text reads back as one string.
            listOf(R.id.tv_log, R.id.tv_log_1, R.id.jrv_json, R.id.tv_log_2)
                .mapNotNull { item.findViewById<TextView>(it)?.takeIf { view -> view.visibility == View.VISIBLE }?.text?.toString() }
                .joinToString("")
        }
    }

    @Test
    fun eachSourceListsItsOwnLinesAndShowsJsonFormatted() {
        LogUtils.setEnabled(true)
        LogUtils.logWithTag("HttpService", "--> GET /api/v1/catalogue")
        LogUtils.logWithTag("HttpService", "<-- 200 {\"items\":[1,2]}")
        // This purchase JSON is expected to appear under the pay-info source, indented, after
        // "Purchase. Json: ".
        val json = """{"orderId":"GPA.1","productId":"welnotra.vip.weekly","purchaseToken":"t1","acknowledged":false}"""
        PlayStoreStandIn.addPurchase(Purchase(json, ""))
        BillingManager(context, "", object : BaseBillingManager.PurchaseUpdateListener {
            override fun onSetupFinished() {}
            override fun onQueryPurchasesFinished(result: PurchaseResult) {}
            override fun onPurchasesUpdated(result: PurchaseResult) {}
        }).startSetup()
        // Lets the setup's posted work finish before the viewer reads the logs.
        idle()

        val logUtil = shownLines("source_log_util")
        // Only the JSON part is reformatted: "<-- 200 " stays as written, and the object is
        // indented two spaces per level.
        assertEquals(listOf("--> GET /api/v1/catalogue", "<-- 200 {\n  \"items\": [\n    1,\n    2\n  ]\n}"), logUtil)

        val payInfo = shownLines("source_pay_info")
        assertTrue(payInfo.contains("Starting setup."))
        val purchaseLine = payInfo.single { it.contains("Purchase. Json: ") }
        assertTrue(purchaseLine, purchaseLine.endsWith("Json: {\n  \"orderId\": \"GPA.1\",\n  \"productId\": \"welnotra.vip.weekly\",\n  \"purchaseToken\": \"t1\",\n  \"acknowledged\": false\n}"))
        // The HTTP lines logged above must not show up in the pay-info source.
        assertFalse(payInfo.any { it.contains("catalogue") })
    }

    @Test
    fun recycledRowsShowOnlyTheirOwnLineAndBracesOutOfOrderStayText() {
        LogUtils.setEnabled(true)
        // Eight rounds of four lines give 32 rows, so scrolling reuses row views, and a reused row
        // must show only its own line.
        val expected = (1..8).flatMap {
            WorkflowLogger.log("run {\"step\":$it} done")
            WorkflowLogger.log("{\"b\":$it}")
            // A closing brace before the opening one, and braces around text that is not JSON,
            // leave the line as plain text.
            WorkflowLogger.log("cut } at {$it")
            WorkflowLogger.log("bad {x$it}")
            listOf("run {\n  \"step\": $it\n} done", "{\n  \"b\": $it\n}", "cut } at {$it", "bad {x$it}")
        }
        assertEquals(expected, shownLines("source_workflow"))
    }
}
