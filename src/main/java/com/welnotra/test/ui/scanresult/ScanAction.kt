/*
 * Defines a closed set of actions, with their payloads as fields, so that a `when` over ScanAction
 * can list every subtype and needs no else branch.
 */
package com.welnotra.test.ui.scanresult

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import com.welnotra.test.ui.scanpreview.FaceType

sealed class ScanAction {
    object Dismiss : ScanAction()
    data class Save(val bitmap: Bitmap? = null) : ScanAction()

    data class Share(val context: Context, val bitmap: Bitmap) : ScanAction()

    data class Generate(val style: String, val isRetry: Boolean) : ScanAction()
    data class StartAnalyze(val inputUri: Uri, val faceType: FaceType, val showCloudProcessDialog: Boolean = false) : ScanAction()
}
