package com.zalvilix.ad.outer

/**
 * 外部广告处理器接口。
 */
interface OuterAdHandler {
    /**
     * The shown implementation answers through the request's deliverResult or reportFailure.
     */
    fun load(request: AdLoadRequest)
    /**
     * 处理器的优先级。
     */
    val priority: Int
}
