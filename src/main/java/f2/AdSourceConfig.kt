package f2

import android.content.Context
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean

/**
 * What an adapter needs for one load: the request (context and event listener) and the ad source
 * (its module data item, whose ad id is the network's ad unit id).
 */
class AdSourceConfig(private val adRequest: AdRequest, private val sourceInfo: BaseModuleDataItemBean) {

    fun adRequest(): AdRequest = adRequest

    /**
     * Null or empty when the source has no ad id; the adapters tested then report onLoadFailed.
     */
    fun adUnitId(): String? = sourceInfo.adId

    fun sourceInfo(): BaseModuleDataItemBean = sourceInfo

    /**
     * Every adapter gets its context from here; the Helium tests pass an Activity.
     */
    class AdRequest(val context: Context, val eventListener: EventListener)

    /**
     * Events of a loaded ad; each passes the ad object the adapter handed over.
     */
    interface EventListener {
        fun onAdDisplayed(ad: Any?)
        fun onAdClicked(ad: Any?)
        fun onAdHidden(ad: Any?)
        fun onRevenuePaid(ad: Any?)
        fun onUserRewarded(ad: Any?)
        fun onVideoStarted(ad: Any?)
        fun onVideoCompleted(ad: Any?)
    }
}
