package vision.response

import com.google.gson.annotations.SerializedName

/**
 * The server's answer: the result in [data], or [errorCode] and [errorMessage] when it refused the
 * request. A refusal comes with an error status, so Retrofit hands its JSON over as the error body.
 */
open class ApiResponse<T> {
    @SerializedName("data")
    var data: T? = null

    @SerializedName("errorCode")
    var errorCode: String? = null

    @SerializedName("errorMessage")
    var errorMessage: String? = null

    companion object {
        /** Codes of refusals that may pass when the same request is sent again. */
        private val RETRYABLE_CODES = setOf("SERVER_BUSY", "TIMEOUT", "RATE_LIMITED")

        fun isRetryableErrorCode(errorCode: String?): Boolean {
            // Exact, case-sensitive match against the set.
            return errorCode != null && errorCode in RETRYABLE_CODES
        }

        /** The raw error body counts as retryable when it names one of the retryable codes. */
        fun isRetryableErrorMessage(errorMessage: String?): Boolean {
            // Matches a substring, so any body that holds "TIMEOUT" anywhere counts, even inside a
            // longer word.
            return !errorMessage.isNullOrEmpty() && RETRYABLE_CODES.any { errorMessage.contains(it) }
        }
    }
}
