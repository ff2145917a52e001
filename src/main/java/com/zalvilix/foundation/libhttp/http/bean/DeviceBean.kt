/*
 * Gathers app and device details into a Gson-mapped bean. create fills every field from AppConfig
 * and DeviceUtils, and toBase64 serializes that fresh bean to JSON and base64-encodes it. The JSON
 * keys come from SerializedName, so the Kotlin property names can change without changing the
 * payload.
 */
package com.zalvilix.foundation.libhttp.http.bean

import android.content.Context
import androidx.annotation.Keep
import com.zalvilix.foundation.base.utils.Base64Utils
import com.zalvilix.foundation.base.utils.DeviceUtils
import com.zalvilix.foundation.base.utils.JsonUtils
import com.google.gson.annotations.SerializedName
import config.AppConfig

/**
 * 设备信息实体类
 */
@Keep
class DeviceBean {
    @SerializedName("version_number")
    var version_number: Int? = 1

    @SerializedName("country")
    var country: String? = ""

    @SerializedName("lang")
    var lang: String? = ""

    @SerializedName("device_id")
    var device_id: String? = ""

    @SerializedName("type")
    var type: String? = ""

    @SerializedName("phone_model")
    var phone_model: String? = ""

    @SerializedName("net_type")
    var net_type: String? = ""

    /*
描述：用户组默认传1
*/
    @SerializedName("user_group")
    var userGroup: Int? = 1

    /*
描述：渠道商默认传1
*/
    @SerializedName("user_channel")
    var userChannel: Int? = 1

    companion object {

        /**
         * Maps a system locale string to the server's language code. Exact zh-HK, zh-TW or zh-MO
         * give zh-tw, and exact zh-CN gives zh. A listed two-letter prefix is returned as is, so
         * pt-BR gives pt, and a vi prefix gives vn. Anything else, such as zh-SG or a plain zh,
         * falls back to en.
         */
        private fun toLanguageCode(language: String): String {
            val prefix = language.take(2)
            if (language == "zh-HK" || language == "zh-TW" || language == "zh-MO") {
                return "zh-tw"
            }
            if (language == "zh-CN") {
                return "zh"
            }
            if (language.length >= 2 && (prefix == "ko" || prefix == "ja" || prefix == "pt" || prefix == "fr" || prefix == "ru" || prefix == "tr" || prefix == "es" || prefix == "th" || prefix == "de" || prefix == "it" || prefix == "ar" || prefix == "nl" || prefix == "id" || prefix == "hi" || prefix == "pl")) {
                return prefix
            }
            if (language.startsWith("vi")) {
                return "vn"
            }
            return "en"
        }

        fun create(context: Context): DeviceBean {
            val deviceBean = DeviceBean()
            deviceBean.version_number = AppConfig.versionNumber()
            deviceBean.country = DeviceUtils.country(context)
            deviceBean.lang = toLanguageCode(DeviceUtils.systemLanguage(context))
            deviceBean.device_id = DeviceUtils.getDeviceId(context)
            deviceBean.type = "1"
            deviceBean.net_type = DeviceUtils.networkType(context)
            deviceBean.phone_model = DeviceUtils.phoneModel()
            // Internal users are sent as group 0; all other users keep the default of 1.
            deviceBean.userGroup = if (AppConfig.isInternalUser()) 0 else 1
            deviceBean.userChannel = 1
            return deviceBean
        }

        fun toBase64(context: Context): String {
            // Builds a new bean on every call instead of reusing one.
            return Base64Utils.base64(JsonUtils.toJson(create(context)))
        }
    }
}
