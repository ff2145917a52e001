package com.zalvilix.foudation.template.workflow

/**
 * Decides whether a conditional branch applies to the current workflow data.
 */
fun interface BranchCondition {
    /**
     * 是否匹配
     * @param input 输入数据
     * @param required 这是输入的条件
     */
    fun test(input: WorkflowData, required: Boolean): Boolean
}
