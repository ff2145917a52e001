/*
 * Counts ad shows and clicks in persistent MMKV counters and sends an AppsFlyer event when a
 * counter hits one of a few fixed milestones. onAdShow and onAdClick are the entry points, and
 * AdSdkManager calls them from its shown and clicked callbacks. Each entry point also routes
 * video-type descriptors to the reward counters and native-type ones to the open-ad counters. Each
 * counter is a separate read, increment and write on its own key, so the counts survive restarts
 * and grow without reset.
 */
package com.welnotra.test.common.ad

import app.ads.AdDescriptor
import com.appsflyer.AppsFlyerLib
import com.zalvilix.foundation.base.utils.LogUtils
import com.zalvilix.foundation.base.utils.MmkvUtils
import com.welnotra.test.common.getApplication

object AdEventTracker {

    fun onAdClick(descriptor: AdDescriptor) {
        // Every click sends af_ad_click whatever the type. The video check comes before the native
        // one, so a descriptor that matches both only counts as a reward click, and one that
        // matches neither only gets this event.
        sendEvent("af_ad_click")
        when {
            descriptor.hasVideoType() -> {
                trackRewardClick()
            }

            descriptor.supportsNativeType() -> {
                trackOpenClick()
            }

        }
    }


    fun onAdShow(descriptor: AdDescriptor) {
        // This counter is shared by all ad types. Events fire only at exactly 3 and 5, so the
        // fifth show sends af_ad_show5 and the sixth and later shows send nothing.
        var count = MmkvUtils.getInt("acc_key_any_ad_show_times")
        count++
        MmkvUtils.put("acc_key_any_ad_show_times", count)
        LogUtils.logWithTag(
            "AdEventAFStatUtil",
            "[任意广告展示次数] => $count"
        )
        if (count == 3) {
            sendEvent("af_ad_show3")
        } else if (count == 5) {
            sendEvent("af_ad_show5")
        }

        when {
            descriptor.hasVideoType() -> {
                trackRewardShow()
            }

            descriptor.supportsNativeType() -> {
                trackOpenShow()
            }

        }


    }


    /** 激励广告点击 */
    fun trackRewardClick() {
        // Only the first and second reward clicks send events; a third click just raises the
        // stored count to 3.
        var count = MmkvUtils.getInt("acc_key_reward_ad_click_times")
        count++
        MmkvUtils.put("acc_key_reward_ad_click_times", count)
        LogUtils.logWithTag(
            "AdEventAFStatUtil",
            "[激励广告点击次数] => $count"
        )
        when (count) {
            1 -> sendEvent("af_rewordad_click1")
            2 -> sendEvent("af_rewordad_click2")
        }
    }

    /** 激励广告展示 */
    fun trackRewardShow() {
        var count = MmkvUtils.getInt("acc_key_reward_ad_show_times")
        count++
        MmkvUtils.put("acc_key_reward_ad_show_times", count)

        LogUtils.logWithTag(
            "AdEventAFStatUtil",
            "[激励广告展示次数] => $count"
        )

        // Milestones are shows 1, 2 and 3, one event each, so a fourth show only updates the
        // counter.
        when (count) {
            1 -> sendEvent("af_rewordad_show1")
            2 -> sendEvent("af_rewordad_show2")
            3 -> sendEvent("af_rewordad_show3")
        }
    }

    /** 开屏广告点击 */
    fun trackOpenClick() {
        var count = MmkvUtils.getInt("acc_key_open_ad_click_times")
        count++
        MmkvUtils.put("acc_key_open_ad_click_times", count)

        LogUtils.logWithTag(
            "AdEventAFStatUtil",
            "[开屏广告点击次数] => $count"
        )

        when (count) {
            1 -> sendEvent("af_openad_click1")
            2 -> sendEvent("af_openad_click2")
        }
    }

    /** 开屏广告展示 */
    fun trackOpenShow() {
        var count = MmkvUtils.getInt("acc_key_open_ad_show_times")
        count++
        MmkvUtils.put("acc_key_open_ad_show_times", count)

        LogUtils.logWithTag(
            "AdEventAFStatUtil",
            "[开屏广告展示次数] => $count"
        )

        // The first open-ad show sends nothing; events start at the second show and stop after the
        // third.
        when (count) {
            2 -> sendEvent("af_openad_show2")
            3 -> sendEvent("af_openad_show3")
        }
    }

    /**
     * Logs the event name, then passes it to AppsFlyer with the application context and an empty
     * value map, so no revenue or parameters are attached.
     */
    fun sendEvent(event: String) {
        LogUtils.logWithTag(
            "AdEventAFStatUtil",
            "上传AF广告事件:$event"
        )
        AppsFlyerLib.getInstance().logEvent(getApplication(), event, emptyMap())
    }

}
