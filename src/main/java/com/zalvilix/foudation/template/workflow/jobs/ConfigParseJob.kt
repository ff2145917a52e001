/*
 * Reads an effect resource directory named by a workflow input and parses its config.json into an
 * EffectConfig. Every source*config.json becomes a SourceLayerData, ordered by the index in its
 * file name, and both results are stored as workflow outputs. Failures go to onFailure with code
 * -1 for no path, -3 for a missing directory or config.json, and -4 for an unparseable config.
 * onSuccess is called only after both outputs are written.
 */
package com.zalvilix.foudation.template.workflow.jobs

import android.content.Context
import com.zalvilix.foudation.template.workflow.JobExecutor
import com.zalvilix.foudation.template.workflow.WorkflowData
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl
import com.zalvilix.foundation.base.utils.FileUtils
import com.zalvilix.foundation.base.utils.JsonUtils
import com.zalvilix.foundation.base.utils.parseIntSafe
import ai.model.EffectConfig
import ai.model.SourceLayerData
import java.io.File

/**
 * 特效资源处理，解析配置文件
 */
class ConfigParseJob : JobExecutor {

    override fun execute(
        context: Context,
        data: WorkflowData,
        cacheControl: WorkflowCacheControl,
        onSuccess: () -> Unit,
        onFailure: (Int, String?) -> Unit
    ) {
        val resDir = data.getInputString("ConfigParseJob_key_in_res_dir_path")
        if (resDir.isEmpty()) {
            onFailure.invoke(-1, null)
            return
        }

        val resDirFile = File(resDir)
        if (!resDirFile.exists()) {
            onFailure.invoke(-3, "资源目录不存在")
            return
        }

        val configFile = File(resDirFile, "config.json")
        if (!configFile.exists()) {
            onFailure.invoke(-3, "缺少config.json文件")
            return
        }
        val configStr = FileUtils.readFile(configFile.absolutePath)
        val effectConfig = parseEffectConfig(configStr)
        if (effectConfig == null) {
            onFailure.invoke(-4, "json拾取错误")
            return
        }

        // Source configs are optional: a directory without any gives an empty list and the job
        // still succeeds.
        val sourceConfigs = readSourceConfigs(resDirFile)
        data.putData("ConfigParseJob_key_out_effect_config", effectConfig)
        data.putData("ConfigParseJob_key_out_source_config", sourceConfigs)
        onSuccess.invoke()
    }

    /**
     * The index starts at character 6, after "source". A 19-character name such as
     * source12config.json yields the two digits 12; any other length reads one digit, e.g.
     * source3config.json gives 3.
     */
    fun parseFileIndex(fileName: String): Int {
        return if (fileName.length == 19) {
            parseIntSafe(fileName.substring(6, 8))
        } else {
            parseIntSafe(fileName.substring(6, 7))
        }
    }

    private fun isSourceConfigFile(f: File): Boolean {
        return f.name.startsWith("source") && f.name.endsWith("config.json")
    }

    /**
     * Orders files by ascending parsed index through the difference of the two values.
     */
    private fun compareFileIndex(f1: File, f2: File): Int {
        val d1 = parseFileIndex(f1.name)
        val d2 = parseFileIndex(f2.name)
        return d1 - d2
    }

    /**
     * 读取source*config.json配置，并按文件名中的序号排序
     */
    fun readSourceConfigs(resDirFile: File): List<SourceLayerData> {
        // listFiles returns null when the path cannot be listed, which the elvis turns into an
        // empty list; files whose JSON parses to null are dropped by mapNotNull.
        return resDirFile.listFiles { f ->
            isSourceConfigFile(f)
        }?.sortedWith { f1, f2 ->
            compareFileIndex(f1, f2)
        }?.mapNotNull {
            val str = FileUtils.readFile(it.absolutePath)
            return@mapNotNull JsonUtils.fromJson(str, SourceLayerData::class.java)
        }?.toList() ?: emptyList()
    }

    companion object {
        /**
         * 解析特效配置json
         */
        fun parseEffectConfig(configStr: String?): EffectConfig? {
            if (configStr == null) {
                return null
            }

            return try {
                JsonUtils.fromJson(configStr, EffectConfig::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
