/*
 * Outcome of an API call: either the returned data, or an error code with a message.
 */
package com.zalvilix.foundation.libhttp.wrapper

sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    data class NetworkError(val code: Int, val msg: String?) : ApiResult<Nothing>()
}
