// Stand-in for HMS ads' NativeAdConfiguration: the native ad options (the defaults only).
package com.huawei.hms.ads.nativead

class NativeAdConfiguration private constructor() {
    class Builder {
        fun build() = NativeAdConfiguration()
    }
}
