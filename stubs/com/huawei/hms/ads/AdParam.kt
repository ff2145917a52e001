// Stand-in for HMS ads' AdParam: the parameters of one ad request (none are set here).
package com.huawei.hms.ads

class AdParam private constructor() {
    class Builder {
        fun build() = AdParam()
    }
}
