/*
 * Post hook that copies the string stored under text into map at uri; all three lateinit fields
 * must be set before it is invoked.
 */
package com.zalvilix.foudation.template.contract

import android.net.Uri
import android.util.ArrayMap
import com.zalvilix.foudation.template.workflow.WorkflowData

private class MultiFaceHook() : (WorkflowData) -> Unit {
  lateinit var map: ArrayMap<Uri, String?>
  lateinit var uri: Uri
  lateinit var text: String
  override fun invoke(it: WorkflowData) {
    map[uri] = it.getRawValue(text) as String?
  }
}
