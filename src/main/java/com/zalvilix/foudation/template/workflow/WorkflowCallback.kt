package com.zalvilix.foudation.template.workflow

import androidx.annotation.UiThread

interface WorkflowCallback {
    /**
     * Both result callbacks shown here return true.
     */
    val isRetained: Boolean

    /**
     * 给出结果
     * @param success 工作流结果
     * @param dataCenter 输出数据中心,这里返回的是只读的数据
     * @param info 失败原因
     */
    @UiThread
    fun onResult(
        success: Boolean,
        dataCenter: Map<String, Any?>,
        info: WorkflowFailedInfo?
    )
}
