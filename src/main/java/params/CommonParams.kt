package params

import config.AppConfig

/** The parameters the ad analytics events carry beside their own: channel, version code, days since install and attribution user type. */
object CommonParams {
    /**
     * A read-only map built on each call from AppConfig's current values.
     */
    fun getCommonParams(): Map<String, Int> = mapOf(
        "channel" to AppConfig.channel,
        "versionCode" to AppConfig.versionCode,
        "installDays" to AppConfig.installDays,
        "userType" to AppConfig.userType,
    )
}
