/*
 * Holds a device-info payload that has no factory and no SerializedName, so Gson uses the Kotlin
 * property names as JSON keys and renaming a property changes the JSON sent.
 */
package com.zalvilix.foundation.libhttp.http.bean

import androidx.annotation.Keep

class FaceDeviceBean {
    @Keep
    class DeviceInfo {
        /*
包名
*/
        var pkgname: String? = ""

        /*
客户版本号
*/
        var cversion: Int? = 1

        /*
用户所在区域
*/
        var country: String? = ""

        /*
用户所在时区编号
*/
        var zone_id: String? = ""

        /*
系统语言
*/
        var lang: String? = ""

        /*
移动设备标识
*/
        var did: String? = ""

        /*
操作系统
*/
        var platform: Int? = 1

    }
}
