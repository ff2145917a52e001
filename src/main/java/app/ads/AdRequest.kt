package app.ads

import androidx.lifecycle.LifecycleOwner

/**
 * 广告请求配置
 */
class AdRequest(
    val descriptor: AdDescriptor,
    val loadCount: Int = 1,
    val isCacheEnabled: Boolean = true,
    val onAdLoaded: ((AdInstance) -> Unit)? = null,
    val onError: ((Int) -> Unit)? = null,
    val onClick: (() -> Unit)? = null,
    val onClose: (() -> Unit)? = null,
    val onReward: ((Boolean) -> Unit)? = null,
    val onShow: (() -> Unit)? = null,
    val lifecycleOwner: LifecycleOwner? = null,
) {

}
