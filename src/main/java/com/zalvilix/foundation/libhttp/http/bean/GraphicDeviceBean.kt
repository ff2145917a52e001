/*
 * Builds the device info for graphics calls: create fills a new DeviceInfo from AppConfig,
 * DeviceUtils and Build.MODEL, and always sets type to 1.
 */
package com.zalvilix.foundation.libhttp.http.bean

import android.content.Context
import android.os.Build
import androidx.annotation.Keep
import com.zalvilix.foundation.base.utils.DeviceUtils
import com.google.gson.annotations.SerializedName
import config.AppConfig

class GraphicDeviceBean {

    @Keep
    class DeviceInfo {

        @SerializedName("pkgname")
        var pkgname: String? = ""

        /**
         * cversion and did are sent under the keys version_number and device_id, not under their
         * property names.
         */
        @SerializedName("version_number")
        var cversion: Int? = 1

        @SerializedName("device_id")
        var did: String? = ""

        @SerializedName("type")
        var type: Int? = 1

        @SerializedName("phone_model")
        var phoneModel: String = ""

        @SerializedName("net_type")
        var netType: String = ""
    }

    companion object {
        fun create(context: Context): DeviceInfo {
            val deviceInfo = DeviceInfo()
            deviceInfo.pkgname = AppConfig.packageName
            deviceInfo.cversion = AppConfig.versionNumber()
            deviceInfo.did = DeviceUtils.getDeviceId(context)
            deviceInfo.type = 1
            deviceInfo.phoneModel = Build.MODEL
            // phoneModel and netType are non-null, so a null network type is stored as an empty
            // string.
            deviceInfo.netType = DeviceUtils.networkType(context) ?: ""
            return deviceInfo
        }
    }
}
