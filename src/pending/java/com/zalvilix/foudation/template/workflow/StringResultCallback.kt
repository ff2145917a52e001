package com.zalvilix.foudation.template.workflow

internal class StringResultCallback(
    private val callBack: (String?) -> Unit,
    private val keyIndex: Int,
) : WorkflowCallback {
    override val isRetained: Boolean
        get() = true

    override fun onResult(
        success: Boolean,
        dataCenter: Map<String, Any?>,
        info: WorkflowFailedInfo?
    ) {
        if (success) {
            // Reads output slot keyIndex, which must match the input slot seeded by the caller;
            // this is a hard cast, so a missing or non-String value throws instead of yielding
            // null.
            val resultPath = dataCenter[WorkflowRunner.keyProvider.urlKey(keyIndex)] as String
            callBack(resultPath)
        } else {
            // Any failure reaches the caller as null, and the failure info is dropped.
            callBack(null)
        }
    }
}
