package abconfig

import com.google.gson.annotations.SerializedName
import com.welnotra.test.common.ab.BaseAbConfig

/** The user-info A/B config: whether onboarding asks the gender and skin-tone quiz (1 is on). */
class UserInfo(@SerializedName("quiz_switch") val quizSwitch: Int = 0) : BaseAbConfig() {
    /**
     * Only 1 enables the quiz; the default 0 leaves it off.
     */
    fun isQuizEnabled(): Boolean = quizSwitch == 1
}
