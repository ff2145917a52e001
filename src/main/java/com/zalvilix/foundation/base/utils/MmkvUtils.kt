/*
 * Wraps the default MMKV instance with typed get and put calls; init must run before the first
 * access of instance, since MMKV needs initialize before defaultMMKV.
 */
package com.zalvilix.foundation.base.utils

import android.content.Context
import com.tencent.mmkv.MMKV

object MmkvUtils {
    /**
     * Created on first use and then reused; the lazy default is synchronized, so concurrent first
     * calls share one instance.
     */
    private val lazyInstance = lazy {
        MMKV.defaultMMKV()
    }

    val instance: MMKV by lazyInstance

    fun init(context: Context) {
        MMKV.initialize(context)
    }

    fun containsKey(key: String): Boolean {
        return instance.containsKey(key)
    }

    /**
     * A missing key yields MMKV's default of 0, and the overload below lets the caller choose that
     * default.
     */
    fun getInt(key: String): Int {
        return instance.decodeInt(key)
    }

    fun getInt(key: String, default: Int): Int {
        return instance.decodeInt(key, default)
    }

    /**
     * Returns null when the key is absent.
     */
    fun getString(key: String): String? {
        return instance.decodeString(key)
    }

    fun getLong(key: String): Long {
        return instance.decodeLong(key)
    }

    fun getBoolean(key: String, def: Boolean): Boolean {
        return instance.decodeBool(key, def)
    }

    /**
     * The Boolean is MMKV's report of whether the write succeeded.
     */
    fun put(key: String, value: Int): Boolean {
        return instance.encode(key, value)
    }

    fun put(key: String, value: String?): Boolean {
        return instance.encode(key, value)
    }

    fun put(key: String, value: Long): Boolean {
        return instance.encode(key, value)
    }

    fun put(key: String, value: Boolean): Boolean {
        return instance.encode(key, value)
    }
}
