/*
 * Runs a workflow graph for a single special effect on a given Uri or file path and reports the
 * result either as one string or as the full output map. Each call points effect params at the
 * app's external cache dir, or at the internal cache dir when that is null. It then builds the
 * graph, seeds file slot 0 of a new resolver's data center with the input, and starts the resolver
 * with an adapter callback.
 */
package com.zalvilix.foudation.template.workflow

import ai.model.SpecialEffect
import android.net.Uri
import com.zalvilix.foudation.template.contract.EffectsGraphBuilder.EffectsParams
import com.zalvilix.foudation.template.contract.EffectsGraphBuilder.OutputNames
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl
import com.zalvilix.foudation.template.workflow.jobs.DefaultJobFactory
import com.zalvilix.foundation.base.component.BaseApp

object WorkflowRunner {

    val keyProvider = OutputNames

    /**
     * One cache control, passed to every resolver this object starts.
     */
    private val cacheControl = WorkflowCacheControl()


    fun resolveString(
        url: Uri? = null, sourcePath: String? = null,
        specialEffect: SpecialEffect,
        callBack: (String?) -> Unit
    ) {
        // With neither input there is nothing to seed, so the callback gets null at once and no
        // graph is built.
        if (url == null && sourcePath == null) {
            callBack(null);return
        }
        val builder = EffectsParams()
        builder.withResourceDir(BaseApp.getApp().externalCacheDir?.path ?: BaseApp.getApp().cacheDir.path)
        val graph = builder.build().buildGraph(listOf(specialEffect))
        WorkflowGraphResolver(BaseApp.getApp(), cacheControl, graph, DefaultJobFactory).also {
            // The Uri wins when both are given; the !! cannot fail because the check above ensures
            // that one of them is non-null.
            it.dataCenter[keyProvider.fileKey(0)] = url ?: sourcePath!!
        }.start(StringResultCallback(callBack, 0))
    }


    fun resolveMap(
        url: Uri? = null, sourcePath: String? = null,
        specialEffect: SpecialEffect,
        onSuccess: (Map<String, Any?>) -> Unit,
        onFailed: (WorkflowFailedInfo?) -> Unit
    ) {
        if (url == null && sourcePath == null) {
            // Unlike resolveString, the failure path here gets INVALID_INPUT rather than a bare
            // null.
            onFailed(WorkflowFailedInfo.INVALID_INPUT);return
        }
        val builder = EffectsParams()
        builder.withResourceDir(BaseApp.getApp().externalCacheDir?.path ?: BaseApp.getApp().cacheDir.path)
        val graph = builder.build().buildGraph(listOf(specialEffect))
        WorkflowGraphResolver(BaseApp.getApp(), cacheControl, graph, DefaultJobFactory).also {
            it.dataCenter[keyProvider.fileKey(0)] = url ?: sourcePath!!
        }.start(MapResultCallback(onSuccess, onFailed))
    }


}
