/*
 * Decides whether an ad placement may load, using per-placement config and persisted show history.
 * findConfig takes the AB config list for the ad contract and matches entries on virtualId,
 * falling back to defaultConfigs. shouldLoadAd then checks the enabled flag, the daily limit and
 * the minimum interval. The counters it reads are written by incrementShowCount and
 * recordShowTime, which AdSdkManager calls when an ad is shown, so both sides must build their
 * keys the same way from configName.
 */
package com.welnotra.test.common.ad

import abconfig.AdConfig
import abcontract.AbContracts
import app.ads.AdDescriptor
import com.zalvilix.ad.AdLogger
import com.zalvilix.foundation.base.utils.LogUtils
import com.zalvilix.foundation.base.utils.MmkvUtils
import com.welnotra.test.common.ab.AbConfigHolder
import com.welnotra.test.common.ab.BaseAbConfig
import java.util.Calendar
import java.util.concurrent.TimeUnit

object AdLoadGate {

    /**
     * Local fallback entries, matched only by virtualId.
     */
    val defaultConfigs = listOf(
        AdConfig("ad_kaiping3", "1", 1111, 120, 999),
    )

    /**
     * Returns null as soon as the holder has no list for the contract, so defaultConfigs are
     * consulted only when some AB list exists.
     */
    fun findConfig(descriptor: AdDescriptor): AdConfig? {
        val configList = AbConfigHolder.getConfigListForContract(AbContracts.adContract())
            ?: return null
        return configList.findMatchingConfig(descriptor)
    }

    /**
     * The first AdConfig with the same virtualId wins. Entries of other BaseAbConfig types are
     * skipped.
     */
    fun List<BaseAbConfig>.findMatchingConfig(descriptor: AdDescriptor): AdConfig? {
        // 优先查找AB配置
        val found = this.firstOrNull { it is AdConfig && it.virtualId == descriptor.virtualId } as? AdConfig
        if (found != null) return found

        // 兜底使用本地默认配置
        val defaultConfig = defaultConfigs.firstOrNull { it.virtualId == descriptor.virtualId }
        if (defaultConfig != null) {
            LogUtils.logWithTag("AdConfig","拿了本地默认配置")
        }
        return defaultConfig
    }

    /**
     * Reads the same key that recordShowTime writes.
     */
    fun getLastShowTime(descriptor: AdDescriptor): Long {
        val key = "key_spec_ad_show_time_${descriptor.configName}"
        return MmkvUtils.getLong(key)
    }


    /**
     * The key embeds the year and day of year from the local calendar, so each new day reads a
     * fresh key. It must stay identical to the key built in incrementShowCount.
     */
    fun getShowCountToday(descriptor: AdDescriptor): Int {
        val calendar = Calendar.getInstance()
        val today = calendar.get(Calendar.DAY_OF_YEAR)
        val year = calendar.get(Calendar.YEAR)
        val key = "key_spec_ad_show_count_${descriptor.configName}_${year}_${today}"
        return MmkvUtils.getInt(key)
    }

    /**
     * Checks run in order: a missing config allows loading, a disabled config blocks it, then the
     * daily cap, then the interval. A limit or interval of zero or less skips that check.
     */
    fun shouldLoadAd(descriptor: AdDescriptor): Boolean {
        val config = findConfig(descriptor)
        if (config == null) {
            AdLogger.log(descriptor,"无AB配置, 默认加载广告")
            return true
        }

        if (!config.isEnabled()) {
            AdLogger.log(descriptor,"AB配置关闭, 不加载广告")
            return false
        }

        if (config.dailyShowLimit > 0) {
            val showCountToday = getShowCountToday(descriptor)
            if (showCountToday >= config.dailyShowLimit) {
                AdLogger.log(descriptor,"展示次数达到AB限制, 不加载广告")
                return false
            }
        }

        // toSeconds truncates, so with showIntervalSeconds 120 a gap of 119 900 ms counts as 119 s
        // and still blocks the load.
        val elapsedMillis = System.currentTimeMillis() - getLastShowTime(descriptor)
        val elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(elapsedMillis)
        if (config.showIntervalSeconds > 0 && elapsedSeconds < config.showIntervalSeconds) {
            AdLogger.log(descriptor,"展示间隔被AB限制, 不加载广告")
            return false
        }

        return true
    }


    fun incrementShowCount(descriptor: AdDescriptor) {
        val calendar = Calendar.getInstance()
        val today = calendar.get(Calendar.DAY_OF_YEAR)
        val year = calendar.get(Calendar.YEAR)
        val key = "key_spec_ad_show_count_${descriptor.configName}_${year}_${today}"
        val currentCount = MmkvUtils.getInt(key)
        // The count goes up by one per call and is never reset; the old day's key simply stops
        // being read.
        MmkvUtils.put(key, currentCount + 1)
    }


    fun recordShowTime(descriptor: AdDescriptor) {
        val key = "key_spec_ad_show_time_${descriptor.configName}"
        MmkvUtils.put(key, System.currentTimeMillis())
    }


}
