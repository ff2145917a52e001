/*
 * Provides shared helpers for the ad source tests. RecordingLoadListener keeps each callback name
 * in call order, along with the loaded list and the failure code, and NoEvents ignores every ad
 * event. sourceConfig builds an AdSourceConfig for a given adId, and loadAndIdle runs one load
 * with a new recorder and drains the main looper before returning the recorder.
 */
package adsource

import android.app.Activity
import android.os.Looper
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Records what an adapter load reports, in order. */
class RecordingLoadListener : AdLoadListener {
    val calls = mutableListOf<String>()
    var loaded: List<Any?>? = null
    var failedCode: Int? = null

    override fun onRequest(sourceInfo: BaseModuleDataItemBean) {
        calls += "request"
    }

    override fun onLoaded(ads: List<Any?>) {
        calls += "loaded"
        loaded = ads
    }

    override fun onFailed(code: Int, message: String?) {
        calls += "failed"
        failedCode = code
    }
}

object NoEvents : AdSourceConfig.AdEventListener {
    override fun onShown(ad: Any?) {}
    override fun onClicked(ad: Any?) {}
    override fun onClosed(ad: Any?) {}
    override fun onRevenue(ad: Any?) {}
}

fun newActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

/**
 * The default argument builds a new set-up activity on each call, so separate configs do not share
 * one.
 */
fun sourceConfig(adId: String?, activity: Activity = newActivity()) =
    AdSourceConfig(AdSourceConfig.Builder(activity, NoEvents), BaseModuleDataItemBean().apply { this.adId = adId })

/** Loads with the adapter and runs the main looper, where the SDKs call back. */
fun AdSourceAdapter.loadAndIdle(config: AdSourceConfig) = RecordingLoadListener().also {
    load(config, it)
    shadowOf(Looper.getMainLooper()).idle()
}
