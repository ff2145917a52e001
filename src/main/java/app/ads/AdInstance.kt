package app.ads

import ad.render.AdPresenter

/**
 * 单个广告实例
 */
class AdInstance(
    val descriptor: AdDescriptor,
    /** 广告数据对象 */
    val adObject: Any,
    /** 广告UI渲染器 */
    val adRenderer: AdPresenter,
)
