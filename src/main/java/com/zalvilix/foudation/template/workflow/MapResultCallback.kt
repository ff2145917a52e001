/*
 * Passes a workflow result to two lambdas. On success the whole data center map goes to onSuccess;
 * otherwise the failure info, which may be null, goes to onFailed.
 */
package com.zalvilix.foudation.template.workflow

internal class MapResultCallback(
    private val onSuccess: (Map<String, Any?>) -> Unit,
    private val onFailed: (WorkflowFailedInfo?) -> Unit
) : WorkflowCallback {
    /**
     * Always true, so this callback reports itself as retained.
     */
    override val isRetained: Boolean
        get() = true

    override fun onResult(
        success: Boolean,
        dataCenter: Map<String, Any?>,
        info: WorkflowFailedInfo?
    ) {
        if (success) {
            onSuccess(dataCenter)
        } else {
            onFailed(info)
        }
    }
}
