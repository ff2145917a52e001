/*
 * Caches data of type T as JSON in a file under the external cache directory, and keeps its write
 * time in MMKV under a name derived from key. fetchRemoteData wraps the subclass's fetchRemote and
 * saves only non-null results before handing them on. readFromCache parses the file back with
 * getDataType. needsRefresh checks the fetch status first, then whether the file exists, then
 * whether the stored timestamp is older than 8 hours.
 */
package com.welnotra.test.common.repo

import com.zalvilix.foundation.base.component.BaseApp
import com.zalvilix.foundation.base.utils.FileUtils
import com.zalvilix.foundation.base.utils.JsonUtils
import com.zalvilix.foundation.base.utils.LogUtils
import com.zalvilix.foundation.base.utils.MmkvUtils
import com.welnotra.test.common.CacheDirResolver
import java.io.File
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * 通用缓存仓库抽象
 * - 将重复的缓存逻辑集中到一个实现：8小时缓存、FileUtils + JsonUtils 持久化
 * - 子类只需要提供 cacheKey、类型 和 网络拉取实现
 */
abstract class CommonCacheRepo<T>(val key: String) : SimpleDataRepo<T>() {

    /**
     * 返回要使用的 gson Type（子类负责提供）
     */
    abstract fun getDataType(): Type

    /**
     * 拉取远程数据，拉取成功后写入缓存
     */
    override fun fetchRemoteData(callback: (T?, Boolean) -> Unit) {
        fetchRemote { v ->
            if (v != null) {
                saveWithTimestamp(v)
            }
            // The success flag is simply whether a value arrived, so a null result is passed on
            // but never cached.
            callback(v, v != null)
        }
    }

    /**
     * 子类实现的网络拉取实现
     */
    abstract fun fetchRemote(callback: (T?) -> Unit)

    /**
     * 默认的缓存文件
     */
    fun getCacheFile(): File {
        return File(getCacheDir(), "common_data_repo_${key}")
    }

    fun getCacheDir(): String {
        return CacheDirResolver.getExternalCachePath(BaseApp.getApp())
    }

    fun getCacheTimeKey(): String {
        return "json_repo_cache_time_${key}"
    }

    fun saveWithTimestamp(data: T?) {
        MmkvUtils.put(getCacheTimeKey(), System.currentTimeMillis())
        runAsync {
            val file = getCacheFile()
            // Null data writes an empty file, which readFromCache treats as no data, although the
            // file still exists for needsRefresh.
            if (data == null) {
                FileUtils.writeFile(file.absolutePath, "")
                return@runAsync
            }
            val json = JsonUtils.toJson(data)
            FileUtils.writeFile(file.absolutePath, json)
        }
    }

    override fun readFromCache(callback: (T?) -> Unit) {
        val jsonStr = FileUtils.readFile(getCacheFile().absolutePath)
        if (jsonStr.isNullOrEmpty()) {
            callback(null)
            return
        }
        try {
            val data = JsonUtils.gson().fromJson<T>(jsonStr, getDataType())
            callback(data)
        } catch (e: Exception) {
            callback(null)
        }
    }

    override fun needsRefresh(): Boolean {
        val status = fetchStatus()
        if (status == FetchStatus.FAILED) return true
        if (status == FetchStatus.SUCCESS) return false
        if (status == FetchStatus.FETCHING) {
            // A fetch in progress counts as stale only after more than 10,000 ms, so 12,000 ms
            // elapsed returns true and exactly 10,000 returns false.
            return !((System.currentTimeMillis() - fetchStartTime()) <= 10_000)
        }

        if (!getCacheFile().exists()) return true

        val cacheTime = MmkvUtils.getLong(getCacheTimeKey())
        val now = System.currentTimeMillis()
        val diff = now - cacheTime
        // 8 hours is 28,800,000 ms, so a diff of 28,800,001 triggers a refresh.
        val refresh = diff > TimeUnit.HOURS.toMillis(8)
        if (refresh) {
            LogUtils.logForClass(this, "缓存失效, 可以请求")
        } else {
            LogUtils.logForClass(this, "缓存有效, 屏蔽请求")
        }
        return refresh
    }

}
