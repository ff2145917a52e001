/*
 * Holds one ad revenue report: where it came from, its amount and currency, and its event type.
 * Equality covers every field, so identical reports compare and hash alike.
 */
package app.ads

import com.zalvilix.ad.base.EventType

class AdRevenueEvent(
    val platform: String,
    val source: String,
    val format: String,
    val unitName: String,
    val value: Double,
    val currency: String,
    val eventType: EventType, val codeId: String? = null,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An is check, unlike a class check, lets instances of a subclass compare equal.
        if (other !is AdRevenueEvent) return false

        if (platform != other.platform) return false
        if (source != other.source) return false
        if (format != other.format) return false
        if (unitName != other.unitName) return false
        // compareTo rather than == matches Double.hashCode: NaN equals NaN, while 0.0 and -0.0
        // differ.
        if (value.compareTo(other.value) != 0) return false
        if (currency != other.currency) return false
        if (eventType != other.eventType) return false
        if (codeId != other.codeId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = platform.hashCode()
        result = 31 * result + source.hashCode()
        result = 31 * result + format.hashCode()
        result = 31 * result + unitName.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + currency.hashCode()
        result = 31 * result + eventType.hashCode()
        // A null codeId hashes to 0, since two null codeIds count as equal above.
        result = 31 * result + (codeId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "platform=$platform, source=$source, format=$format, unitName=$unitName, value=$value, currency=$currency, eventType=${eventType.name}, codeId=$codeId"
    }

}
