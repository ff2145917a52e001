/*
 * Tracks launches and install age in MMKV storage, plus a few flags that last only for the current
 * process. recordAppLaunch is the entry point. On the first launch ever it stores the install time
 * and sets firstLaunch, then chooses the environment config and counts an entry. The stored entry
 * count and install time drive isNewUser, getDaysSinceInstall and isA1. The three private flags
 * start false and are never persisted.
 */
package com.welnotra.test.common

import android.text.format.DateUtils
import config.AppConfig
import com.zalvilix.foundation.base.utils.MmkvUtils
import app.config.DevConfig
import app.config.ProductionConfig

object AppState {
    private var firstLaunch: Boolean = false
    private var enterPending: Boolean = false
    private var appExited: Boolean = false

    fun getEnterAppCount(): Int = MmkvUtils.getInt(Keys.ENTER_APP_COUNT)
    fun getEnterShapeShootCount(): Int = MmkvUtils.getInt(Keys.ENTER_SHAPE_SHOOT, 0)

    fun getInstallTime(): Long = MmkvUtils.getLong(Keys.APP_INSTALL_TIME)

    fun incrementEnterAppCount() { MmkvUtils.put(Keys.ENTER_APP_COUNT, MmkvUtils.getInt(Keys.ENTER_APP_COUNT) + 1) }
    fun incrementEnterShapeShootCount() { MmkvUtils.put(Keys.ENTER_SHAPE_SHOOT, getEnterShapeShootCount() + 1) }

    fun recordAppLaunch() {
        // The key's presence, not its value, marks an earlier launch, so the install time is
        // written only once.
        if (!MmkvUtils.containsKey(Keys.HAS_APP_ENTER)) {
            firstLaunch = true
            MmkvUtils.put(Keys.HAS_APP_ENTER, true)
            MmkvUtils.put(Keys.APP_INSTALL_TIME, System.currentTimeMillis())
        }
        initEnvConfig()
        incrementEnterAppCount()
    }

    fun initEnvConfig() {
        // A missing or empty stored type falls back to production, and only the exact value "dev"
        // selects DevConfig.
        val configType = MmkvUtils.getString(Keys.SWITCH_CONFIG_TYPE).takeUnless { it.isNullOrEmpty() } ?: Keys.CONFIG_TYPE_PROD
        if (configType == Keys.CONFIG_TYPE_DEV) {
            AppConfig.setEnvConfig(DevConfig())
        } else {
            AppConfig.setEnvConfig(ProductionConfig())
        }
    }

    fun isNewUser(): Boolean = getEnterAppCount() <= 1

    /** 追踪/埋点开关，当前固定关闭 */
    fun isTrackingEnabled(): Boolean = false

    fun isFirstLaunch(): Boolean = firstLaunch

    /** Set when the user leaves from the exit confirmation, so no hot splash follows. */
    fun setAppExited(value: Boolean) { appExited = value }
    fun isExiting(): Boolean = appExited

    /** The first day after install (day count 1) is group A1. */
    fun isA1(): Boolean = getDaysSinceInstall() == 1

    /** The subscription state sent with events: 0, as the app holds no subscription. */
    fun currentState(): Int = 0

    /** The free uses left that events report: 0, as the app keeps no quota of them. */
    fun remainingCount(): Int = 0

    fun isEnterPending(): Boolean = enterPending
    fun setEnterPending(value: Boolean) {
        enterPending = value
        // The extra entry is counted only while the user is still new. A count of 1 becomes 2, and
        // isNewUser then turns false.
        if (value && isNewUser()) incrementEnterAppCount()
    }

    fun getDaysSinceInstall(): Int {
        val elapsed = System.currentTimeMillis() - getInstallTime()
        // The day count starts at 1: 0 ms elapsed gives day 1 and 25 hours gives day 2. A negative
        // elapsed of two days gives -1, which is clamped to 1.
        val days = elapsed / DateUtils.DAY_IN_MILLIS + 1
        return if (days > 0) days.toInt() else 1
    }

    private object Keys {
        const val HAS_APP_ENTER = "key_has_app_enter"
        const val ENTER_APP_COUNT = "key_enter_app_count"
        const val ENTER_SHAPE_SHOOT = "key_enter_shape_shoot"
        const val APP_INSTALL_TIME = "key_app_install_time"
        const val SWITCH_CONFIG_TYPE = "key_switch_config_type"
        const val CONFIG_TYPE_PROD = "product"
        const val CONFIG_TYPE_DEV = "dev"
    }
}
