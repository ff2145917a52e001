package f2

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean

/**
 * Hears how one adapter load goes: its start, then either the loaded ad objects or the failure.
 */
interface AdLoadListener {
    fun onLoadStart(sourceInfo: BaseModuleDataItemBean)
    /**
     * The list's layout is each adapter's own, e.g. the view first and then the network's ad
     * object.
     */
    fun onLoaded(ads: List<Any?>)
    fun onLoadFailed(code: Int, message: String?)
}
