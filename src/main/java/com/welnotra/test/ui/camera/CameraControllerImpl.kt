/*
 * Adapts CameraXHelper to the CameraController interface, fixing the output directory and result
 * callbacks at construction. The observer it exposes is the helper itself, so registering it with
 * a lifecycle hands the helper the owner that binding and capture depend on.
 */
package com.welnotra.test.ui.camera

import android.net.Uri
import androidx.camera.view.PreviewView
import androidx.lifecycle.LifecycleObserver
import java.io.File

class CameraControllerImpl(
    private val cameraXHelper: CameraXHelper,
    private val outputDir: File,
    override val permissions: List<String>,
    val onImageSaved: (file: File, uri: Uri) -> Unit,
    val onImageSavedFailed: (exception: String) -> Unit,
    private val onCameraPermissionDenied: () -> Unit,
    private val onShowRationale: (Boolean) -> Unit,
) : CameraController {

    override fun takePhoto() {
        cameraXHelper.takePhoto(outputDir, onImageSaved, onImageSavedFailed)
    }

    override val observer: LifecycleObserver
        get() = cameraXHelper

    override val showRationale: (Boolean) -> Unit
        get() = onShowRationale

    override val permissionDenied: () -> Unit
        get() = onCameraPermissionDenied

    override fun toggleCamera() {
        cameraXHelper.toggleLensFacing()
    }

    /**
     * Set when bindPreview is first called and never cleared here.
     */
    var previewStarted = false

    override fun bindPreview(previewView: PreviewView) {
        previewStarted = true

        cameraXHelper.startPreview(previewView)
    }
}
