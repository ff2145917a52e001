/*
 * Derives the kind of connected network from ConnectivityManager's active network info, and builds
 * an availability flag and a log label from it. The country prefers the mobile network's ISO code
 * and falls back to DeviceUtils.country.
 */
package com.zalvilix.foundation.base.utils

import android.content.Context
import android.content.Context.CONNECTIVITY_SERVICE
import android.content.Context.TELEPHONY_SERVICE
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import java.util.Locale

object NetworkUtils {
    @Suppress("DEPRECATION")
    internal fun activeNetworkType(context: Context): String? {
        val info = (context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        // No active network, or one not yet connected, counts as offline. The null result becomes
        // false in isNetworkAvailable and "none" in getNetworkStatus.
        if (info == null || !info.isConnected) return null
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> "wifi"
            ConnectivityManager.TYPE_MOBILE -> "mobile"
            ConnectivityManager.TYPE_ETHERNET -> "ethernet"
            else -> "other"
        }
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean = activeNetworkType(context) != null

    /** Upper-case country code of the mobile network, else that of the device. */
    fun getCountry(context: Context): String {
        val network = (context.getSystemService(TELEPHONY_SERVICE) as? TelephonyManager)?.networkCountryIso
        // A missing or empty code falls back to the device. Otherwise, for example, "us" becomes
        // "US".
        return if (network.isNullOrEmpty()) DeviceUtils.country(context) else network.uppercase(Locale.ROOT)
    }

    /** The network type for logs: the connected type, or "none". */
    fun getNetworkStatus(context: Context): String = activeNetworkType(context) ?: "none"
}
