package com.zalvilix.foundation.base.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import java.util.Locale

object DeviceUtils {
    /**
     * Null when the device has no telephony service, so callers fall back to another source
     * instead of failing.
     */
    private fun telephony(context: Context): TelephonyManager? =
        context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    /** Upper-case country code of the SIM, else of the locale. */
    fun country(context: Context): String {
        // Empty when there is no SIM. The locale is used then, and both sources are upper-cased so
        // they compare alike.
        val sim = telephony(context)?.simCountryIso
        return (if (sim.isNullOrEmpty()) context.resources.configuration.locales[0].country else sim).uppercase(Locale.ROOT)
    }

    /** The system language as a language tag, e.g. "en-US" or "zh-CN". */
    fun systemLanguage(context: Context): String = context.resources.configuration.locales[0].toLanguageTag()

    /** The language code of the locale, e.g. "en"; [default] when it has none. */
    fun language(context: Context, default: String): String =
        context.resources.configuration.locales[0].language.ifEmpty { default }

    /** "wifi", "mobile", "ethernet" or "other" for the connected network; null when offline. */
    fun networkType(context: Context): String? = NetworkUtils.activeNetworkType(context)

    fun phoneModel(): String = Build.MODEL

    /** Mobile country code of the network operator; "" when unknown. */
    fun getMcc(context: Context): String = telephony(context)?.networkOperator?.take(3) ?: ""

    /**
     * Returns "" rather than null when the system has no value.
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
