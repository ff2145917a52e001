package com.welnotra.test.common.repo

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welnotra.test.common.getApplication
import java.util.concurrent.Executors

/**
 * A data source that is read from its cache and refreshed from the network. [enable] (true) turns
 * it on: the cached value is posted to [liveData] at once, then, when [needsRefresh] says so, the
 * remote data is fetched and posted (a failed fetch posts nothing). [enable] (false) turns it off.
 */
abstract class SimpleDataRepo<T> {

    enum class FetchStatus { IDLE, FETCHING, SUCCESS, FAILED }

    private val data = MutableLiveData<T?>()
    @Volatile private var status = FetchStatus.IDLE
    @Volatile private var startTime = 0L
    private var enabled = false

    /** Fetches the remote data; the Boolean tells whether the fetch succeeded. */
    abstract fun fetchRemoteData(callback: (T?, Boolean) -> Unit)

    abstract fun readFromCache(callback: (T?) -> Unit)

    abstract fun needsRefresh(): Boolean

    fun liveData(): LiveData<T?> = data

    fun fetchStatus(): FetchStatus = status

    fun fetchStartTime(): Long = startTime

    fun runAsync(block: () -> Unit) {
        executor.execute(block)
    }

    fun enable(enable: Boolean) {
        enabled = enable
        if (!enable) return
        // A null cache posts nothing and leaves the previous value in place.
        readFromCache { cached -> if (cached != null) data.postValue(cached) }
        if (!needsRefresh()) return
        // Status and start time are set before the fetch, so fetchStatus reports FETCHING right
        // away.
        status = FetchStatus.FETCHING
        startTime = System.currentTimeMillis()
        fetchRemoteData { value, success ->
            status = if (success) FetchStatus.SUCCESS else FetchStatus.FAILED
            // A result that arrives after enable(false) is not posted, but status is still
            // updated.
            if (enabled && value != null) data.postValue(value)
        }
    }

    companion object {
        /**
         * One thread is shared by every repo, so runAsync blocks run one at a time, in submission
         * order.
         */
        private val executor = Executors.newSingleThreadExecutor()

        fun getApplication(): Application = Unit.getApplication()
    }
}
