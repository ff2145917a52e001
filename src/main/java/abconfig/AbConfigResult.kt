package abconfig

import com.google.gson.annotations.SerializedName
import com.welnotra.test.common.ab.BaseAbConfig

/** The default A/B config: how often the rate prompt may show on the share and home pages, and its switch (1 is on). */
class AbConfigResult(
    @SerializedName("share_show_rate_count") private val shareShowRateCount: Int = 1,
    @SerializedName("home_show_rate_count") private val homeShowRateCount: Int = 1,
    @SerializedName("rate_prompt_switch") private val ratePromptSwitch: Int = 1,
) : BaseAbConfig() {
    /**
     * A field missing from the config keeps its default of 1, so the prompt switch stays on.
     */
    fun shareShowRateCount(): Int = shareShowRateCount
    fun homeShowRateCount(): Int = homeShowRateCount
    fun ratePromptSwitch(): Int = ratePromptSwitch
}
