/*
 * Contract for an ad network handler: loads requests and reports its source.
 */
package com.zalvilix.ad.outer

/**
 * 外部广告处理器接口。
 */
interface OuterAdHandler {
    fun load(request: AdLoadRequest)
    /**
     * 处理器加载的广告来源 (advDataSource)。
     */
    val adSource: Int
}
