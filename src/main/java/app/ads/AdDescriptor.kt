/*
 * Describes one ad placement by its names, a numeric id and the ad type codes it supports, and
 * answers type queries over those codes. Equality and hashing cover every constructor field except
 * onlineId.
 */
package app.ads

/**
 * 广告描述信息
 * 包含了广告的基本信息，如广告名称、配置名称、虚拟ID、支持的广告类型等
 */
class AdDescriptor(
    /** 广告终端展示名称 */
    val printName: String,
    /** 广告配置名称 */
    val configName: String,
    /** 广告虚拟ID */
    val virtualId: Int,
    /** 支持的广告类型 */
    val supportAdTypes: IntArray,
    var onlineId: String? = "",
) {

    /**
     * 是否包含视频类型广告
     */
    fun hasVideoType(): Boolean {
        // Stops at the first listed video code, so an empty array gives false and [2001, 1005]
        // gives true at its second entry.
        for (i in supportAdTypes) {
            if (i == 1005 || i == 1006 || i == 2003 || i == 3003 || i == 3004) {
                return true
            }
        }
        return false
    }

    /** A video (reward) placement served by an interstitial grants its reward when dismissed. */
    fun isRewardOnDismiss(): Boolean = hasVideoType()

    /** 是否支持 2001 类型广告 */
    fun supportsNativeType(): Boolean {
        return supportAdTypes.contains(2001)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AdDescriptor
        if (printName != other.printName) return false
        if (configName != other.configName) return false
        if (virtualId != other.virtualId) return false
        // Arrays are compared by content, so two descriptors built from separate but equal arrays
        // match; onlineId is left out here and in hashCode, so setting it never changes equality.
        if (!supportAdTypes.contentEquals(other.supportAdTypes)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = printName.hashCode()
        result = 31 * result + configName.hashCode()
        result = 31 * result + virtualId
        result = 31 * result + supportAdTypes.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "AdDescriptor(printName=$printName, configName=$configName, virtualId=$virtualId, supportAdTypes=${supportAdTypes.contentToString()}, onlineId=$onlineId)"
    }
}
