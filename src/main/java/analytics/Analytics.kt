package analytics

import android.app.Application
import com.zalvilix.foundation.base.utils.LogUtils

/**
 * The app's event tracking, called by every screen. An event is its name and the fields the caller
 * gave (null fields are left out); it is written as one line, `name {field=value, ...}`, to the
 * log buffer that the debug log viewer lists under `source_log_util`, and to the log. Positional
 * fields keep the order of the callers: the first five after the name are `valueStr0`..`valueStr4`
 * where no caller names them otherwise.
 */
object Analytics {
    /**
     * Returns the object itself, so Analytics.instance.logEvent and Analytics.logEvent are the
     * same call.
     */
    val instance: Analytics get() = this

    private var initialized = false

    /**
     * Only sets the flag and logs the package name; it must run before any event counts.
     */
    fun init(app: Application) {
        initialized = true
        LogUtils.logWithTag(TAG, "init " + app.packageName)
    }

    /**
     * The key order here is the order in the logged line; keys are fixed text, so renaming a
     * parameter alone leaves the line unchanged.
     */
    fun logEvent(
        eventName: String, valueStr0: String? = null, valueStr1: String? = null, valueStr2: String? = null,
        valueStr3: String? = null, valueStr4: String? = null, action: String? = null, group: String? = null,
        source: String? = null, page: String? = null, extra1: String? = null, extra2: String? = null,
        errorMsg: String? = null, reqData: String? = null, subscriptionState: String? = null, commonParams: Any? = null,
    ) = record(
        eventName, "valueStr0" to valueStr0, "valueStr1" to valueStr1, "valueStr2" to valueStr2, "valueStr3" to valueStr3,
        "valueStr4" to valueStr4, "action" to action, "group" to group, "source" to source, "page" to page,
        "extra1" to extra1, "extra2" to extra2, "errorMsg" to errorMsg, "reqData" to reqData,
        "subscriptionState" to subscriptionState, "commonParams" to commonParams,
    )

    /**
     * Here the first two positions are from and action, not valueStr0 and valueStr1.
     */
    fun track(
        event: String, from: String? = null, action: String? = null, valueStr2: String? = null, detail: String? = null,
        valueStr4: String? = null, rl: String? = null, st2: String? = null, xsubjectPage6: String? = null,
        xsubjectDatePage: String? = null,
    ) = record(
        event, "from" to from, "action" to action, "valueStr2" to valueStr2, "detail" to detail, "valueStr4" to valueStr4,
        "rl" to rl, "st2" to st2, "xsubjectPage6" to xsubjectPage6, "xsubjectDatePage" to xsubjectDatePage,
    )

    fun trackEvent(
        event: String, eventAction: String? = null, valueStr1: String? = null, valueStr2: String? = null,
        moduleId: String? = null, adId: String? = null, eventId: String? = null, adType: String? = null,
        result: String? = null, showLoadTime: String? = null,
    ) = record(
        event, "eventAction" to eventAction, "valueStr1" to valueStr1, "valueStr2" to valueStr2, "moduleId" to moduleId,
        "adId" to adId, "eventId" to eventId, "adType" to adType, "result" to result, "showLoadTime" to showLoadTime,
    )

    fun d(event: String, valueStr0: String? = null, valueStr1: String? = null, valueStr2: String? = null, duration: String? = null) =
        record(event, "valueStr0" to valueStr0, "valueStr1" to valueStr1, "valueStr2" to valueStr2, "duration" to duration)

    fun trackAdShow(opCode: String, entrance: String?, location: String?, tab: String?, statObj: String?, assignObj: String?, mark: String?, adId: String) =
        trackAd("ad_show", opCode, entrance, location, tab, statObj, assignObj, mark, adId)

    fun trackAdClick(opCode: String, entrance: String?, location: String?, tab: String?, statObj: String?, assignObj: String?, mark: String?, adId: String) =
        trackAd("ad_click", opCode, entrance, location, tab, statObj, assignObj, mark, adId)

    /**
     * Show and click lines share one key layout; opCode and adId are never left out.
     */
    private fun trackAd(event: String, opCode: String, entrance: String?, location: String?, tab: String?, statObj: String?, assignObj: String?, mark: String?, adId: String) =
        record(
            event, "opCode" to opCode, "entrance" to entrance, "location" to location, "tab" to tab, "statObj" to statObj,
            "assignObj" to assignObj, "mark" to mark, "adId" to adId,
        )

    /** Events sent before [init] go nowhere: the app initialises analytics first thing. */
    private fun record(event: String, vararg fields: Pair<String, Any?>) {
        // Dropped, not queued: events before init are lost.
        if (!initialized) return
        // E.g. logEvent("open", valueStr0 = "a", page = "home") gives "open {valueStr0=a,
        // page=home}"; with every field null it gives "open {}".
        val line = event + " " + fields.filter { it.second != null }.joinToString(", ", "{", "}") { it.first + "=" + it.second }
        LogUtils.logWithTag(TAG, line)
    }

    private const val TAG = "Analytics"
}
