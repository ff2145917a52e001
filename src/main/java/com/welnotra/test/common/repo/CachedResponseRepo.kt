package com.welnotra.test.common.repo

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.zalvilix.foundation.base.utils.FileUtils
import com.zalvilix.foundation.base.utils.LogUtils
import java.io.File
import java.lang.reflect.Type

/**
 * A response that is kept as JSON in a cache file and handed out through a LiveData: [loadConfig]
 * posts the cached response, then fetches a new one; a fetched response is posted and written to
 * the cache ([applyResponse]).
 */
abstract class CachedResponseRepo<T>(private val context: Context) {

    private val liveData = MutableLiveData<T>()
    /**
     * Volatile so that a reset made in the fetch callback, which may run on another thread, is
     * seen by refresh.
     */
    @Volatile private var fetching = false

    abstract fun getResponseType(): Type
    abstract fun getDeserializer(): JsonDeserializer<T>
    /** Fetches the response; the Boolean tells whether it succeeded. */
    abstract fun fetchResponse(callback: (T?, Boolean) -> Unit)
    abstract fun getCacheKey(): String
    abstract fun getCacheDir(): String

    fun getContext(): Context = context
    fun getTag(): String = javaClass.simpleName
    fun getLiveData(): LiveData<T> = liveData

    private fun cacheFile() = File(getCacheDir(), getCacheKey())

    /**
     * A new Gson is built for each call, with the subclass's adapter on the response type.
     */
    private fun gson() = GsonBuilder().registerTypeAdapter(getResponseType(), getDeserializer()).create()

    fun loadConfig() {
        val json = FileUtils.readFile(cacheFile().absolutePath)
        if (!json.isNullOrEmpty()) {
            // A cache that does not parse is ignored, and the fetch below still runs.
            val cached: T? = runCatching { gson().fromJson<T>(json, getResponseType()) }.getOrNull()
            // postValue is used so this can run off the main thread. The cached value goes out
            // before any fetch result.
            if (cached != null) liveData.postValue(cached)
        }
        refresh(false)
    }

    /** Fetches again; unless [force], not while a fetch is under way. */
    fun refresh(force: Boolean) {
        // With force, a second fetch starts while one is still running, and whichever finishes
        // first clears the flag.
        if (fetching && !force) return
        fetching = true
        fetchResponse { response, success ->
            fetching = false
            LogUtils.logWithTag(getTag(), "fetch done, success=$success")
            // A failed or null fetch keeps the current value and the cache file as they are.
            if (success && response != null) applyResponse(response)
        }
    }

    fun applyResponse(response: T) {
        liveData.postValue(response)
        // If the adapter also implements JsonSerializer, Gson uses it for this write too.
        FileUtils.writeFile(cacheFile().absolutePath, gson().toJson(response, getResponseType()))
    }
}
