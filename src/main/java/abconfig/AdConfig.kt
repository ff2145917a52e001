package abconfig

import com.google.gson.annotations.SerializedName
import com.welnotra.test.common.ab.BaseAbConfig

/** The A/B config of one ad placement: on/off ("1" is on), the minimum seconds between shows and the daily cap (0 or less: no limit). */
class AdConfig(
    @SerializedName("config_name") val configName: String = "",
    @SerializedName("ad_switch") val adSwitch: String = "",
    @SerializedName("virtual_id") val virtualId: Int = 0,
    @SerializedName("show_interval") val showIntervalSeconds: Int = 0,
    @SerializedName("daily_limit") val dailyShowLimit: Int = 0,
) : BaseAbConfig() {
    /**
     * Only the exact string "1" turns the placement on; the empty default, "0" or " 1" leave it
     * off.
     */
    fun isEnabled(): Boolean = adSwitch == "1"
}
