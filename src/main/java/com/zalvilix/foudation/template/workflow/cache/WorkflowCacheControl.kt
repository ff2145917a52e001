/*
 * Keeps workflow results in a two-level cache: an in-memory map backed by MMKV persistent storage.
 * Keys are an MD5 hash of the registered key parts' texts plus a caller-supplied suffix. Lookups
 * check memory first, then storage, and accept a value only if it passes a per-type validity
 * check; a storage hit is copied into memory. Writes go to both levels at once.
 */
package com.zalvilix.foudation.template.workflow.cache

import cachekey.KeyPart
import com.zalvilix.foundation.base.utils.HashUtils
import com.zalvilix.foundation.base.utils.LogUtils
import com.zalvilix.foundation.base.utils.MmkvUtils
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class WorkflowCacheControl {

    enum class CacheType {
        FILE_PATH, TEXT_VALUE, HTTP_URL
    }

    /**
     * Values by hashed key for the life of this instance, filled by putCache and by storage hits
     * in getValidCache.
     */
    val memoryCache: MutableMap<String, String> = LinkedHashMap()

    val keyParts: CopyOnWriteArrayList<KeyPart> = CopyOnWriteArrayList()

    /**
     * Concatenates each part's keyText in list order, then appendExtra, and hashes the result, so
     * the same parts in another order give a different key.
     */
    fun buildKey(appendExtra: String): String {
        val stringBuilder = StringBuilder()
        keyParts.forEach {
            stringBuilder.append(it.keyText())
        }
        stringBuilder.append(appendExtra)
        return HashUtils.md5(stringBuilder.toString())
    }

    /**
     * Same scheme as buildKey, with each argument's toString appended in argument order.
     */
    fun buildKeyFromArgs(vararg keyObj:Any): String {
        val stringBuilder = StringBuilder()
        keyParts.forEach {
            stringBuilder.append(it.keyText())
        }
        keyObj.forEach {
            stringBuilder.append(it.toString())
        }
        return HashUtils.md5(stringBuilder.toString())
    }

    fun getValidCache(cacheKey:String, cacheType: CacheType): String? {
        // 内存缓存快速拾取
        var cacheValue = memoryCache[cacheKey]
        if (cacheValue != null && isValidCache(cacheValue, cacheType)) {
            return cacheValue
        }

        // 存储文件缓存分析
        cacheValue = MmkvUtils.getString(cacheKey)
        // A stored value that fails the check stays in storage, and null is returned.
        if (isValidCache(cacheValue, cacheType)) {
            memoryCache[cacheKey] = cacheValue!!
            return cacheValue
        }

        return null
    }

    fun putCache(cacheKey: String, cacheInfo:String) {
        memoryCache[cacheKey] = cacheInfo
        MmkvUtils.put(cacheKey, cacheInfo)
        LogUtils.logWithTag("WorkflowCacheControl", "cache ==> key=$cacheKey, value=${cacheInfo}")
    }

    /**
     * 缓存是否合法有效
     */
    fun isValidCache(cacheValue: String?, type: CacheType): Boolean {
        if (cacheValue == null) {
            return false
        }
        if (type == CacheType.FILE_PATH) {
            val file = File(cacheValue)
            if (!file.exists()) {
                return false
            } else {
                if (file.isFile) {
                    return file.length() > 0
                }

                // A directory is valid unless it lists as empty; if list() returns null, it still
                // counts as valid.
                val list = file.list()
                return !(list != null && list.isEmpty())
            }
        } else if (type == CacheType.TEXT_VALUE) {
            return cacheValue.isNotEmpty()
        } else if (type == CacheType.HTTP_URL) {
            // Only a prefix check, so both http and https values pass.
            return cacheValue.startsWith("http")
        }

        return false
    }

}
