/*
 * Builds the device info for navigation calls. create fills a new DeviceInfo on each call, with
 * channel fixed at 200 and gadid always left empty.
 */
package com.zalvilix.foundation.libhttp.http.bean

import android.content.Context
import androidx.annotation.Keep
import com.zalvilix.foundation.base.utils.DeviceUtils
import com.google.gson.annotations.SerializedName
import config.AppConfig

class NavigationDeviceBean {
    @Keep
    class DeviceInfo {
        /**
         * Holds the value from DeviceUtils.getDeviceId, the same source DeviceBean uses for
         * device_id.
         */
        @SerializedName("aid")
        var aid : String ? = ""
        /**
         * 语言
         */
        @SerializedName("lang")
        var lang : String ? = ""
        /**
         * 国家编码
         */
        @SerializedName("country")
        var country : String ? = ""
        /**
         * 渠道编码
         */
        @SerializedName("channel")
        var channel : String ? = ""
        /**
         * 版本号
         */
        @SerializedName("cversion_number")
        var cversionNumber : Int ? = 1
        /**
         * 广告id
         */
        @SerializedName("gadid")
        var gadid : String ? = ""

    }
    
    companion object {
        fun create(context: Context): DeviceInfo {
            val deviceInfo = DeviceInfo()
            deviceInfo.aid = DeviceUtils.getDeviceId(context)
            // Unlike DeviceBean, this language comes from DeviceUtils.language with en as its
            // second argument and is not mapped through toLanguageCode.
            deviceInfo.lang = DeviceUtils.language(context, "en")
            deviceInfo.country = DeviceUtils.country(context)
            deviceInfo.channel = "200"
            deviceInfo.cversionNumber = AppConfig.versionNumber()
            deviceInfo.gadid = ""
            return deviceInfo
        }
    }
}
