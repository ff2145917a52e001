/*
 * Runs a suspending call and turns its outcome into an ApiResult. An HTTP error keeps its status
 * code and error body text, and any other failure becomes code -1 with the exception message.
 */
package com.zalvilix.foundation.libhttp.wrapper

import kotlinx.coroutines.CancellationException
import retrofit2.HttpException

suspend fun <T> safeApiCall(block: suspend () -> T): ApiResult<T> {
    return try {
        ApiResult.Success(block())
    } catch (e: Throwable) {
        // A cancelled caller stops; it gets no result.
        if (e is CancellationException) throw e
        if (e is HttpException) {
            val code = e.code()
            val body = e.response()?.errorBody()?.string()
            ApiResult.NetworkError(code, body)
        } else {
            ApiResult.NetworkError(-1, e.message)
        }
    }
}
