package app.ads.huawei

import com.huawei.hms.ads.nativead.NativeAd
import kotlin.jvm.internal.Ref

/**
 * adRef is the Ref that NativeAdSourceLoader creates for each load.
 */
class NativeLoadedListener(val adRef: Ref.ObjectRef<NativeAd?>) :
    NativeAd.NativeAdLoadedListener {
        override fun onNativeAdLoaded(nativeAd: NativeAd) {

        }
    }
