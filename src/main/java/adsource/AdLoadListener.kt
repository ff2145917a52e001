package adsource

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean

/**
 * Hears how one adapter load goes: the request, then either the loaded ad objects or the failure.
 */
interface AdLoadListener {
    fun onRequest(sourceInfo: BaseModuleDataItemBean)
    /**
     * Contents and order depend on the adapter; callers read by position.
     */
    fun onLoaded(ads: List<Any?>)
    fun onFailed(code: Int, message: String?)
}
