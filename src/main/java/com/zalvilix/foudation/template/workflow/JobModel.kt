package com.zalvilix.foudation.template.workflow

/**
 * Job 的数据模型，只负责描述配置，不执行逻辑。
 */
class JobModel(
    val jobType: String,
    val directInput: Map<String, Any?> = emptyMap(),
    val inputKeysMap: Map<String, String> = emptyMap(),
    val outputKeysMap: Map<String, String> = emptyMap(),
    val preHook: ((data: WorkflowData) -> Unit)? = null,
    val postHook: ((data: WorkflowData) -> Unit)? = null
) {
    companion object {
        val EMPTY = JobModel(
            jobType = "dummy",
        )
    }

    // --- Key 解析方法 ---

    /**
     * 获取输入在内部执行环境（DataCenter）中的真实 Key。
     *
     * @param defineKey 代码中约定的 Key
     * @return 数据中心中的 Key 或原 Key
     */
    fun resolveInputKey(defineKey: String): String {
        // A key that is not remapped is used as is, so the data-center key equals the defined key.
        return if (inputKeysMap.containsKey(defineKey)) {
            inputKeysMap[defineKey]!!
        } else {
            defineKey
        }
    }

    /**
     * 获取输出在内部执行环境（DataCenter）中的真实 Key。
     *
     * @param defineKey 代码中约定的 Key
     * @return 数据中心中的 Key 或原 Key
     */
    fun resolveOutputKey(defineKey: String): String {
        // Same fallback as inputs: an unmapped output key is written under the defined key.
        return if (outputKeysMap.containsKey(defineKey)) {
            outputKeysMap[defineKey]!!
        } else {
            defineKey
        }
    }
}
