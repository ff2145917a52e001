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
            // Reads file slot keyIndex, the input slot seeded by the caller: a remote effect's
            // download and a local effect both write their result there.
            val resultPath = dataCenter[WorkflowRunner.keyProvider.fileKey(keyIndex)]?.toString()
            callBack(resultPath)
        } else {
            // Any failure reaches the caller as null, and the failure info is dropped.
            callBack(null)
        }
    }
}
