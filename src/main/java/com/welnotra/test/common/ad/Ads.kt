/*
 * Builds ad placement descriptors, each resolved from a release/test id pair through resolveAdIds.
 * Every descriptor is created lazily, so AppConfig.isInternalUser() is read once, on first access
 * to that placement. Later changes to that flag do not alter a descriptor that has already been
 * built.
 */
package com.welnotra.test.common.ad

import app.ads.AdDescriptor
import config.AppConfig

object Ads {
    /** Each placement has a release id (first) and a test id (second); internal users get the test one. */
    fun resolveAdIds(ids: Pair<Int, Int>): Int = if (AppConfig.isInternalUser()) ids.second else ids.first

    /**
     * 冷启动首次开屏
     **/
    private val coldFirstSplashIds = Pair(10000525, 10000784)
    /**
     * Built on first read. For example, an internal user gets id 10000784 and any other user gets
     * 10000525, and the result is then cached.
     */
    val COLD_FIRST_SPLASH by lazy {
        AdDescriptor("冷启动首次开屏", "ad_kaiping1", resolveAdIds(coldFirstSplashIds), intArrayOf(2001))
    }

    /**
     * 冷启动非首次开屏
     **/
    private val coldNFirstSplashIds = Pair(10000527, 10000785)
    val COLD_NFIRST_SPLASH by lazy {
        AdDescriptor("冷启动非首次开屏", "ad_kaiping2", resolveAdIds(coldNFirstSplashIds), intArrayOf(2001))
    }

    /**
     * 热启动开屏
     **/
    private val hotSplashIds = Pair(10000529, 10000786)
    val HOT_SPLASH by lazy {
        AdDescriptor("热启动开屏", "ad_kaiping3", resolveAdIds(hotSplashIds), intArrayOf(2001))
    }

    /**
     * 4-内部素材插屏
     **/
    private val innerTemplateInterIds = Pair(10000531, 10000787)
    val INNER_TEMPLATE_INTER by lazy {
        AdDescriptor("4-内部素材插屏", "ad_jili_edit", resolveAdIds(innerTemplateInterIds), intArrayOf(3003, 3004, 2003))
    }

    /**
     * 5-启动选择页底部原生
     **/
    private val launchNativeBannerIds = Pair(10000533, 10000788)
    val LAUNCH_NATIVE_BANNER by lazy {
        // The second argument is empty for all three native banner placements, unlike the splash
        // and interstitial ones.
        AdDescriptor("5-启动选择页底部原生", "", resolveAdIds(launchNativeBannerIds), intArrayOf(3006, 2005))
    }

    /**
     * 6-分享页底部原生
     **/
    private val shareNativeBannerIds = Pair(10000535, 10000789)
    val SHARE_NATIVE_BANNER by lazy {
        AdDescriptor("6-分享页底部原生", "", resolveAdIds(shareNativeBannerIds), intArrayOf(3006, 2005))
    }

    /**
     * 7-脸型检测loading页底部原生
     **/
    private val scanAnalyzeNativeBannerIds = Pair(10000537, 10000790)
    val SCAN_ANALYZE_NATIVE_BANNER by lazy {
        AdDescriptor("7-脸型检测loading页底部原生", "", resolveAdIds(scanAnalyzeNativeBannerIds), intArrayOf(3006, 2005))
    }
}
