/*
 * Gives a job's code read and write access to the shared data map through logical keys, which the
 * job model translates into runtime keys. Reads go through getInput, which prefers the model's
 * directInput values over the map. Writes and getRawValue use the model's output key mapping
 * instead. The typed getters cast the value they find and fall back to a default when it is null.
 */
package com.zalvilix.foudation.template.workflow

import android.util.ArrayMap
import com.zalvilix.foundation.base.utils.LogUtils

/**
 * 执行上下文，自动完成逻辑 key ↔ runtime key 的映射。
 */
open class WorkflowData(
        val model: JobModel,
        val dataCenter: ArrayMap<String, Any>
){

    fun getInputBoolean(defineKey: String, defaultVal :Boolean = false): Boolean {
        val value = getInput(defineKey)
        // Only a null value gives defaultVal; a stored value of another type throws
        // ClassCastException at this cast.
        return (value as Boolean?) ?: defaultVal
    }

    fun getInputInteger(defineKey: String, defaultVal :Int = 0) : Int {
        val value = getInput(defineKey)
        return (value as Int?) ?: defaultVal
    }

    fun getInput(defineKey: String): Any? {
        return if (model.directInput.containsKey(defineKey)){
            model.directInput[defineKey]
        }else {
            val runtimeKey = model.resolveInputKey(defineKey)
            dataCenter[runtimeKey]
        }
    }

    fun getInputString(defineKey: String, defaultVal :String = "") : String {
        val value = getInput(defineKey)
        return (value as String?) ?: defaultVal
    }

    fun getRawValue(defineKey: String): Any? {
        val runtimeKey = model.resolveOutputKey(defineKey)
        return dataCenter[runtimeKey]
    }

    fun putData(defineKey: String, obj: Any) {
        val runtimeKey = model.resolveOutputKey(defineKey)
        LogUtils.logWithTag(TAG, "放入dataCenter: key=${runtimeKey}, value: ${obj}")
        dataCenter[runtimeKey] = obj
        // For example, a runtime key "a_effect_out_file_2" is stored under its own name and also
        // recorded as last_effect_out_key, so a later reader can find the newest effect output
        // without knowing its exact key.
        if (runtimeKey.contains("effect_out_file")) {
            //记录一次最后写入的key，方便使用
            dataCenter["last_effect_out_key"] = runtimeKey
        }
    }

    /**
     * Returns false at the first null or empty string. Other types, including empty collections,
     * count as valid, and a call with no arguments returns true.
     */
    fun areAllValid(vararg anything: Any?): Boolean {
        for (item in anything) {
            if (item == null) {
                return false
            } else if (item is String) {
                if (item.isEmpty()) {
                    return false
                }
            }
        }
        return true
    }

    companion object {
        private const val TAG = "WorkflowData"
    }
}
