package com.zalvilix.ad.outer

import android.content.Context
import app.ads.AdDescriptor
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean
import adsdk.CustomAdLoader
import k2.AdEntryList
import java.util.concurrent.atomic.AtomicInteger

/**
 * 广告加载请求对象,用于封装加载广告过程中所需的所有参数和状态
 * @param context 上下文对象
 * @param descriptor 广告描述符
 * @param adPosition 广告位置标识
 * @param placementId 广告位ID
 * @param moduleData 广告需求数据
 */
class AdLoadRequest(
    val context: Context,
    val descriptor: AdDescriptor,
    val adPosition: Int,
    val placementId: String?,
    val moduleData: BaseModuleDataItemBean,
    val callback: CustomAdLoader.AdLoadCallback?,
    private val failedCode: AtomicInteger
) {

    /** 缓存广告型号 */
    val advType: Int = moduleData.onlineAdvType

    /** The network the SDK picked for this source (8 AdMob, 20 AppLovin MAX). */
    val adSource: Int = moduleData.advDataSource

    /** 广告请求结果 */
    private var adResult: AdEntryList? = null

    /** 上报加载失败的信息 */
    fun reportFailure(code:Int = 1000, placementId: String = "") {
        // The caller's shared failure code gets the given code, but the callback always receives
        // -1, whatever code was passed.
        failedCode.set(code)
        callback?.onFailed(-1)
    }

    /** 分发广告加载结果 */
    fun deliverResult(adEntity: Any) {
        // The result is always keyed by placementId, so the receiver gets a list in both branches.
        val adEntries = AdEntryList()
        // 针对返回 List 的情况
        if (adEntity is MutableList<*>) {
            // A mutable list is handed on as is, not copied into a new list.
            adEntries.add(placementId, adEntity)
        // 针对单一数据进行 List 包装
        } else {
            // Any other value, including an immutable List, becomes a one-element list.
            adEntries.add(placementId, listOf(adEntity))
        }
        adResult = adEntries
        callback?.onLoaded(adEntries)
    }
}
