package adsource

import android.content.Context
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean

/**
 * What an adapter needs for one load: the requesting context and event listener, and the ad source
 * (its module data item, whose ad id is the network's ad unit id).
 */
class AdSourceConfig(private val builder: Builder, private val sourceInfo: BaseModuleDataItemBean) {

    fun builder(): Builder = builder

    /**
     * May be null; the adapters treat null like an empty id and fail with -1.
     */
    fun adUnitId(): String? = sourceInfo.adId

    fun sourceInfo(): BaseModuleDataItemBean = sourceInfo

    /**
     * context is what the adapters pass to the SDK ad constructors.
     */
    class Builder(val context: Context, val adEventListener: AdEventListener)

    /**
     * Events of a loaded ad; each passes the ad object the adapter handed over.
     */
    interface AdEventListener {
        fun onShown(ad: Any?)
        fun onClicked(ad: Any?)
        fun onClosed(ad: Any?)
        fun onRevenue(ad: Any?)
    }
}
