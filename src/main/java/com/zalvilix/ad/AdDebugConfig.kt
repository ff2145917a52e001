/*
 * Returns the stored debug ad source type when logging is enabled, otherwise 0.
 */
package com.zalvilix.ad

import com.zalvilix.foundation.base.utils.LogUtils
import com.zalvilix.foundation.base.utils.MmkvUtils

object AdDebugConfig {

    fun getDebugSourceType(): Int {
        if (!LogUtils.isEnabled()) return 0

        return MmkvUtils.getInt("ad_debug_source_type")
    }
}
