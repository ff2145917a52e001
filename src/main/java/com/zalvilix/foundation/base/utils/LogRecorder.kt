package com.zalvilix.foundation.base.utils

/** Keeps log lines in LogBuffer under the lists the log viewer reads for their source. */
object LogRecorder {
    /** What LogUtils prints: the warn list, which the viewer shows as "source_log_util". */
    fun record(message: String) {
        // Warn and error pick which list the viewer files a line under. They are not a severity.
        LogBuffer.addWarnLog(message)
    }

    /** What the billing code logs: the error list, which the viewer shows as "source_pay_info". */
    fun recordPay(message: String) {
        LogBuffer.addErrorLog(message)
    }
}
