package com.welnotra.test.common.ad

import app.ads.AdDescriptor
import java.util.concurrent.TimeUnit

/**
 * Why AdLoadGate holds a placement back, as the code its "motivate fail" event reports: 1 its A/B
 * config switches it off, 2 today's show cap is reached, 3 it was shown too recently, 0 not held.
 */
object AdMotivateState {
    fun getMotivateCode(descriptor: AdDescriptor): Int {
        val config = AdLoadGate.findConfig(descriptor) ?: return 0
        // This is truncated to whole seconds; for example, 90500 ms gives 90.
        val secondsSinceShow = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - AdLoadGate.getLastShowTime(descriptor))
        // The checks run in this order, so a disabled config reports 1 even when the cap is also
        // reached. A limit or interval of 0 or less switches that check off.
        return when {
            !config.isEnabled() -> 1
            config.dailyShowLimit > 0 && AdLoadGate.getShowCountToday(descriptor) >= config.dailyShowLimit -> 2
            config.showIntervalSeconds > 0 && secondsSinceShow < config.showIntervalSeconds -> 3
            else -> 0
        }
    }
}
