/*
 * Keeps one load state per ad descriptor so that repeated load requests share one network load, or
 * reuse a loaded ad for up to two hours. loadAd either skips the state entirely or queues the
 * builder, asks shouldLoadAd whether a load is needed, marks the descriptor Loading and starts
 * AdLoader. dispatch then records Ready or Failed, empties the pending queue and delivers
 * callbacks on the main thread. fetchCachedAd takes a Ready ad out of the map and remembers its
 * hash so shouldShowAd still accepts it. Other listener events are forwarded to the registered
 * callback, and revenue goes to AppsFlyer or the stat uploader.
 */
package com.zalvilix.ad

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.ArrayMap
import androidx.annotation.GuardedBy
import app.ads.AdDescriptor
import app.ads.AdEvent
import app.ads.AdEventListener
import app.ads.AdInstance
import app.ads.AdRequest
import app.ads.AdRevenueEvent
import app.ads.StatUploader
import com.appsflyer.AppsFlyerLib
import com.appsflyer.adrevenue.AppsFlyerAdRevenue
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork
import com.appsflyer.adrevenue.data.model.AppsFlyerAdEvent
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean
import com.zalvilix.ad.base.AdInnerBuilder
import com.zalvilix.foundation.base.utils.LogUtils
import ad.render.AdWrapperFactory
import java.util.Currency
import java.util.concurrent.TimeUnit

/**
 * A single shared instance that hands itself to builders and AdLoader as their listener, so load,
 * render and click events come back through the overrides below.
 */
object AdControlManager : AdEventListener {
    /**
     * Two hours is 7,200,000 ms, measured from the AdEvent timestamp in isCacheValid.
     */
    private val CACHE_TTL_MS = TimeUnit.HOURS.toMillis(2)

    private var adStatHandle: StatUploader? = null
    private var callback: AdEventCallback? = null

    private val adLoader: AdLoader = AdLoader()

    private val wrapperFactory =AdWrapperFactory
    /**
     * Builders waiting for the result of an in-flight load, per descriptor; dispatch answers and
     * clears them.
     */
    private val pendingBuilders = ArrayMap<AdDescriptor, ArrayList<AdInnerBuilder>>()
    @GuardedBy("this")
    private val adTaskStateMap = ArrayMap<AdDescriptor, AdEvent>()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Stores hashCode values, not object identity, of ads handed out by fetchCachedAd;
     * onRenderStart removes them again.
     */
    private val cachedAdHashes = HashSet<Int>()
    var appsFlyerUid: String = ""
    var country: String = ""

    @Synchronized
    fun loadAd(context: Context, ad: AdRequest) {
        // While the callback reports an ad on screen, the request is dropped with no state change
        // and no builder callback.
        if (callback?.isAdShowing() == true) return
        val builder = AdInnerBuilder.create(ad, this)
        // ================================================================
        // 1. 不要缓存模式 (Disable Cache)
        // ================================================================
        if (!ad.isCacheEnabled) {
            // This path never touches adTaskStateMap or pendingBuilders, so two such requests each
            // start their own load.
            loadAdDisableCache(context, builder)
            return
        }
        // ================================================================
        // 2. 缓存模式 (Enable Cache)
        // ================================================================
        // 核心逻辑：在状态变为“成功”且有缓存时，所有后续的 loadAd 请求都直接变成了显示请求
        // A. 若 builder 需要等待加载结果，则加入等待队列
        if (builder.isPending) addPendingBuilder(builder)

        // B. 检查状态：是否允许发起新请求？
        // 如果返回 true，说明：状态是 Idle，或已死，或已无缓存。-> 必须发请求
        // 如果返回 false，说明：状态是 Loading，或 Ready(且有缓存) -> 不要发请求
        if (!shouldLoadAd(builder)) {
            // 虽然拦截了网络请求，但回调 (onAdLoaded) 仍然需要绑定上去
            // 等待：(Loading状态的任务回来后，会去 pendingBuilders 队列里遍历 builder 并回调)
            // 显示：(Ready状态 + 有缓存时，外层 loadAd 会立即调用 onAdLoaded 回调)
            if (isLoading(ad.descriptor)) builder.bindRequest(ad)
            return
        }
        // Only builders in the pending queue receive the per-builder onAdLoaded or onError from
        // dispatch; a builder that is not pending gets neither.
        builder.bindRequest(ad)

        // C. 执行正常的网络请求流程 (只处理 Idle/Failed/Expired 的情况)

        // 标记开始加载(无缓存或缓存失效)
        adTaskStateMap[ad.descriptor] = AdEvent.newLoading()
        // Loading is written while the lock is held, so a second loadAd for this descriptor sees
        // isLoading and joins the queue instead of loading again.
        AdLogger.log(ad.descriptor, "开始请求广告")
        val start = System.currentTimeMillis()

        // 触发 AdLoader 加载(处理异步等待)
        adLoader.loadAd(
            context = context.applicationContext,
            descriptor = builder.descriptor,
            loadCount = ad.loadCount,
            controlBridge = this,
            onSuccess = {
                val loadCost = System.currentTimeMillis() - start
                AdLogger.log(builder.descriptor, "广告请求成功, cost:$loadCost")
                dispatch(builder, it, 0, false, loadCost)
            },
            onFailure = {
                val loadCost = System.currentTimeMillis() - start
                AdLogger.log(builder.descriptor, "广告请求失败, cost:$loadCost, code=>$it")
                dispatch(builder, null, it, false, loadCost)
            }
        )
    }

    /**
     * Callbacks here run on whatever thread AdLoader calls them from, with no main-thread hop, and
     * this builder is answered directly whether it is pending or not.
     */
    private fun loadAdDisableCache(context: Context, builder: AdInnerBuilder) {
        AdLogger.log(builder.descriptor, "开始请求广告")
        val start = System.currentTimeMillis()
        adLoader.loadAd(
            context = context.applicationContext,
            descriptor = builder.descriptor,
            loadCount = builder.loadCount,
            controlBridge = this,
            onSuccess  = {
                val loadCost = System.currentTimeMillis() - start
                AdLogger.log(builder.descriptor, "广告请求成功, cost:$loadCost")
                builder.onAdLoaded?.invoke(
                    AdInstance(
                        builder.descriptor,
                        it,
                        wrapperFactory.create(it, builder)
                    )
                )
                onAdLoaded(builder.descriptor, it, false, loadCost)
            },
            onFailure = {
                val loadCost = System.currentTimeMillis() - start
                AdLogger.log(builder.descriptor, "广告请求失败, cost:$loadCost, code=>$it")
                builder.onError?.invoke(it)
                onAdLoadFailed(builder.descriptor, it, loadCost)
            },
        )
    }

    fun logAdRevenue(
        monetizationNetwork: String,
        mediationNetwork: String,
        currencyCode: String,
        revenue: Double,
        nonMandatory: Map<String, String>
        ){
        // The mediation name must match exactly: "admob" and "applovinmax" map to their networks,
        // and anything else, including "AdMob", becomes customMediation. A currency code that is
        // not a valid ISO 4217 code makes Currency.getInstance throw IllegalArgumentException.
        AppsFlyerAdRevenue.logAdRevenue(
            monetizationNetwork,
            when(mediationNetwork){
                "admob" ->{
                    MediationNetwork.googleadmob
                }
                "applovinmax" ->{
                    MediationNetwork.applovinmax
                }
                else ->{
                    MediationNetwork.customMediation
                }
               },
            Currency.getInstance(currencyCode),
            revenue,
            nonMandatory  /* Map<String, String>  */
        )
    }

    /**
     * Replaces any earlier callback; until one is set, every forwarded event is dropped and
     * isAdShowing reports false.
     */
    fun setCallback(callback: AdEventCallback) {
        this.callback = callback
    }

    /**
     * Until this is set, reportAdRevenue uploads nothing.
     */
    fun setAdStatHandle(adStatHandle: StatUploader) {
        this.adStatHandle = adStatHandle
    }

    // --- 缓存校验与生命周期管理 ---

    /**
     * 决定“加载请求”流程中是否需要发起网络请求。
     * 注意：此方法只判断“请求”资格，不处理“显示”。
     * 返回 true: 应该放行，让 AdLoader 发请求。
     * 返回 false: 拦截，复用现有状态（等待中 或 已缓存）。
     */
    @GuardedBy("this")
    private fun shouldLoadAd(builder: AdInnerBuilder): Boolean {
        // A descriptor with no recorded state always needs a load.
        val event = adTaskStateMap[builder.descriptor] ?: return true
        // 1、复用加载中, 只需要绑定回调
        if (event.isLoading) return false
        // 2、复用缓存广告, 目前builder只需要绑定回调
        if (event.isReady && isCacheValid(builder.descriptor, event)) {
            // Non-null here because isCacheValid returns false for an event without a payload.
            val adObject = event.payload!!
            // The cache hit reuses dispatch with isCache true and a load cost of 0, so the stored
            // entry and its timestamp are left unchanged.
            dispatch(builder, adObject, 0, true, 0)
            return false
        }
        // 3、未加载或缓存失效, 重新加载
        return true
    }

    @GuardedBy("this")
    private fun isCacheValid(descriptor: AdDescriptor, event: AdEvent): Boolean {
        // A payload-less event counts as invalid but is not removed.
        event.payload ?: return false
        // Example: an event stamped at 0 is still valid at 7,200,000 ms and expired at 7,200,001
        // ms.
        val isExpired = System.currentTimeMillis() - event.timestamp > CACHE_TTL_MS
        if (isExpired) {
            // Removing the entry here means any validity check, even hasValidCache, clears an
            // expired ad, and the next shouldLoadAd returns true.
            adTaskStateMap.remove(descriptor)
            LogUtils.logMessage("validateCache remove adTaskStatusMap: $descriptor")
        }
        return !isExpired
    }

    // --- 生命周期状态机流转 ---
    @Synchronized
    override fun onRenderStart(descriptor: AdDescriptor, adObject: Any) {
        // Removing the hash here means a cached ad that later reports onRenderStart no longer
        // bypasses shouldShowAd. Ads of type 2005 or 3006 keep their map entry, so their cached
        // state survives this event.
        cachedAdHashes.remove(adObject.hashCode())
        LogUtils.logMessage("destroyAdCache remove adTaskStatusMap: $descriptor")
        if (descriptor.supportAdTypes.contains(2005) || descriptor.supportAdTypes.contains(
                3006
            )) return
        adTaskStateMap.remove(descriptor)
    }

    override fun onAdRequest(descriptor: AdDescriptor) {
        callback?.onAdRequest(descriptor)
    }

    /**
     * Reports false when no callback is set, which also lets loadAd proceed.
     */
    override fun isAdShowing(): Boolean {
        return callback?.isAdShowing() == true
    }

    override fun onAdClosed(descriptor: AdDescriptor, adObject: Any?, closed: Boolean) {
        callback?.onAdClosed(descriptor, adObject, closed)
    }

    override fun onRewardEarned(descriptor: AdDescriptor, adObject: Any?) {
        AdLogger.log(descriptor, "激励广告获得奖励...")
        callback?.onRewardEarned(descriptor, adObject)
    }

    override fun onAdLoaded(descriptor: AdDescriptor, ad: Any?, isCache: Boolean, loadCost: Long) {
        callback?.onAdLoaded(descriptor, ad, isCache, loadCost)
    }

    override fun getVirtualId(descriptor: AdDescriptor): Int {
        // Without a callback, the descriptor's own virtualId is used.
        return callback?.getVirtualId(descriptor) ?: descriptor.virtualId
    }

    // --- 回调分发 ---

    override fun onAdLoadFailed(descriptor: AdDescriptor, code: Int, loadCost: Long) {
        // 状态已在 dispatch 中处理
        callback?.onAdLoadFailed(descriptor, code, loadCost)
    }

    override fun onAdShown(descriptor: AdDescriptor, adObject: Any?) {
        callback?.onAdShown(descriptor, adObject)
    }

    override fun onAdClicked(descriptor: AdDescriptor, adData: Any?) {
        // Click data of type BaseModuleDataItemBean is replaced by the stored payload, which is
        // null once the entry has been taken, rendered or expired.
        callback?.onAdClicked(descriptor, if (adData is BaseModuleDataItemBean) {
            adTaskStateMap[descriptor]?.payload
        } else adData)
    }

    /**
     * 校验广告对象：已从缓存取走的广告直接放行，否则需与当前任务记录的广告一致。
     */
    @Synchronized
    override fun shouldShowAd(descriptor: AdDescriptor, ad: Any): Boolean {
        if (cachedAdHashes.contains(ad.hashCode())) return true
        // 兜底：检查当前 Map 中是否记录了该广告
        val event = adTaskStateMap[descriptor]
        if (event == null) {
            AdLogger.log(descriptor, "validateAd: task is null")
            return false
        }
        // Compared with equals, so any entry not holding this same ad gives false.
        return event.payload == ad
    }
    // --- 工具方法 ---
    @GuardedBy("this")
    private fun addPendingBuilder(builder: AdInnerBuilder) {
        // The list is created on first use; duplicates are not filtered.
        var list = pendingBuilders[builder.descriptor]
        if (list == null) {
            list = ArrayList()
            pendingBuilders[builder.descriptor] = list
        }
        list.add(builder)
    }

    // 确保所有加载回调和事件派发都在主线程完成
    @Synchronized
    private fun dispatch(builder: AdInnerBuilder, adObject: Any?, code: Int, isCache: Boolean, loadCost: Long) {
        // The pending list is copied and then cleared under the lock, so each waiting builder is
        // answered exactly once, and builders queued after this point wait for the next load. An
        // empty list still fires the onAdLoaded or onAdLoadFailed notification.
        val callbacks = ArrayList(pendingBuilders[builder.descriptor]?: emptyList())
        pendingBuilders[builder.descriptor]?.clear()

        // Success needs both an object and code 0; a null object with code 0 takes the failure
        // path and reports code 0.
        if (adObject != null && code == 0) {
            // State is written before the main-thread hop, so a loadAd arriving in between already
            // sees Ready and reuses this payload rather than starting a second request. A cache hit
            // keeps its entry, and with it the load time that the cache's expiry counts from.
            if (!isCache) adTaskStateMap[builder.descriptor] = AdEvent.newReady(adObject)
            runOnMainThread {
                callbacks.forEach {
                    it.onAdLoaded?.invoke(AdInstance(it.descriptor, adObject, wrapperFactory.create(adObject, it)))
                }
                // The manager-level onAdLoaded fires after every waiting builder has been
                // answered.
                onAdLoaded(builder.descriptor, adObject, isCache, loadCost)
            }
        } else {
            // Failed is neither Loading nor Ready, so the next loadAd for this descriptor starts a
            // fresh load.
            adTaskStateMap[builder.descriptor] = AdEvent.newFailed()
            runOnMainThread {
                callbacks.forEach {
                    it.onError?.invoke(code)
                }
                onAdLoadFailed(builder.descriptor, code, loadCost)
            }
        }
    }

    private fun runOnMainThread(function: () -> Unit) {
        // On the main thread the function runs at once, still inside dispatch's lock; a callback
        // that calls loadAd again re-enters that lock, which Kotlin's monitor allows.
        if (Looper.myLooper() == Looper.getMainLooper()) function() else mainHandler.post { function() }
    }

    fun initContext(context: Context) {
    }

    @Synchronized
    fun fetchCachedAd(descriptor: AdDescriptor): AdInstance? {
        // 1. 获取当前任务状态
        val event = adTaskStateMap[descriptor]

        // 必须是 success 状态
        if (event == null || !event.isReady) {
            AdLogger.log(descriptor, "广告加载状态 not success")
            return null
        }

        // 2. 校验缓存有效性 (例如：广告是否过期)
        if (!isCacheValid(descriptor, event)) {
            AdLogger.log(descriptor, "广告缓存校验不通过")
            return null
        }

        // Non-null because isCacheValid has just confirmed the payload.
        val adObject = event.payload!!
        // 3. 状态流转：取走广告后，将缓存状态置空
        // 这样下次再来拿，就会触发加载或返回失败，防止一广告多显
        adTaskStateMap.remove(descriptor)
        LogUtils.logMessage(" fetchCachedAd remove adTaskStatusMap: $descriptor")
        // 记录已取走的广告，供 shouldShowAd 放行
        cachedAdHashes.add(adObject.hashCode())

        // 构建虚拟的 Request Builder 用于返回包装对象
        val builder = AdInnerBuilder.create(AdRequest(descriptor), this)

        // 4. 返回封装好的 AdInstance
        return AdInstance(
            builder.descriptor,
            adObject,
            wrapperFactory.create(adObject, builder)
        )
    }

    // 快速检查是否有有效缓存，不取走广告
    @Synchronized
    fun hasValidCache(descriptor: AdDescriptor): Boolean {
        // Although it does not take the ad, an expired entry is removed by isCacheValid as a side
        // effect.
        val event = adTaskStateMap[descriptor]
        return event != null && event.isReady && isCacheValid(descriptor, event)
    }

    /**
     * Invokes onSuccess at once, on the caller's thread.
     */
    fun initSdk(context: Context, onSuccess: () -> Unit) {
        onSuccess()
    }

    @GuardedBy("this")
    private fun isLoading(descriptor: AdDescriptor): Boolean {
        // A missing entry counts as not loading.
        return adTaskStateMap[descriptor]?.isLoading == true
    }

    /**
     * 初始化 AppsFlyer 广告收入 SDK。
     *
     * @param context 应用上下文
     */
    fun initAppsFlyer(context: Application) {
        // 1. 配置 AppsFlyerAdRevenue 实例
        val config = AppsFlyerAdRevenue.Builder(context)

        // 2. 注册广告事件监听器，这是核心部分
        config.adEventListener { event ->
            // 将事件数据转发给我们的业务处理方法
            logAdRevenueEvent(event)
        }

        // 3. 关闭调试日志
        AppsFlyerLib.getInstance().setDebugLog(false)

        // 4. 使用配置初始化 AppsFlyerAdRevenue
        AppsFlyerAdRevenue.initialize(config.build())
    }

    /**
     * 读取从 AppsFlyer SDK 收到的广告事件数据。
     *
     * @param event 包含了广告事件所有信息的对象
     */
    private fun logAdRevenueEvent(event: AppsFlyerAdEvent) {
        // 从事件中提取关键信息
        val actionName = event.getAdNetworkActionName()
        val eventType = event.getAdNetworkEventType()
        val payload = event.getAdNetworkPayload()
    }

    /**
     * 上报收入
     */
    fun reportAdRevenue(revenueData: AdRevenueEvent, baseModuleDataItemBean: BaseModuleDataItemBean) {
        // Nothing is sent when no stat handle is set; extra5 joins value and currency, so 0.0123
        // in USD becomes "0.0123:USD".
        adStatHandle?.uploadStat(
            adCode = 105,
            action = "adv_revenue",
            extra1 = revenueData.codeId,
            extra2 = baseModuleDataItemBean.adId,
            extra3 = baseModuleDataItemBean.moduleId.toString(),
            extra4 = baseModuleDataItemBean.advDataSource.toString(),
            extra5 = "${revenueData.value}:${revenueData.currency}"
        )
    }
}
