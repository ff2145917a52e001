/*
 * Declares what a Compose camera screen drives: photo capture, lens switching, preview binding, a
 * lifecycle observer to register, and permission callbacks.
 */
package com.welnotra.test.ui.camera

import androidx.camera.view.PreviewView
import androidx.compose.runtime.Stable
import androidx.lifecycle.LifecycleObserver

@Stable
interface CameraController {

    fun takePhoto()

    fun toggleCamera()

    fun bindPreview(previewView: PreviewView)

    val observer: LifecycleObserver

    val permissions: List<String>
    val showRationale: (Boolean) -> Unit
    val permissionDenied: () -> Unit
}
