package abcontract

import abconfig.AbConfigResult
import abconfig.AdConfig
import abconfig.UserInfo
import com.welnotra.test.common.ab.BaseAbConfig

/** An A/B experiment the app asks for: its id and the class its configs are read into. */
class AbContract(val id: Int, val configType: Class<out BaseAbConfig>)

/** The app's experiments: ad configs, the default (rate prompt) config, and the user-info (onboarding quiz) config. */
object AbContracts {
    /**
     * Each id picks one experiment and is paired with the class its configs are read into; the
     * three ids are distinct.
     */
    private val ad = AbContract(1101, AdConfig::class.java)
    private val default = AbContract(1102, AbConfigResult::class.java)
    private val extra = AbContract(1103, UserInfo::class.java)

    fun adContract(): AbContract = ad
    fun defaultContract(): AbContract = default
    fun extraContract(): AbContract = extra
}
