package com.welnotra.test.ui.camera

import android.Manifest
import android.net.Uri
import androidx.camera.view.PreviewView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.welnotra.test.common.CacheDirResolver
import java.io.File

/**
 * The camera of a screen: photos go to the capture folder, the helper follows the screen's
 * lifecycle, and the CAMERA permission is asked once; a refusal is reported as
 * onPermissionDenied(true), a grant as onPermissionDenied(false).
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun rememberCameraState(
    cameraXHelper: CameraXHelper,
    onPhotoCaptured: (file: File, uri: Uri) -> Unit,
    onError: (String) -> Unit,
    onPermissionDenied: (Boolean) -> Unit,
): CameraController {
    val context = LocalContext.current
    // Rebuilt only for a new cameraXHelper. Callbacks passed on later recompositions are not
    // picked up.
    val controller = remember(cameraXHelper) {
        // onShowRationale receives onPermissionDenied itself, so showRationale(false) reports a
        // grant as onPermissionDenied(false).
        CameraControllerImpl(
            cameraXHelper,
            CacheDirResolver.getCaptureDir(context),
            listOf(Manifest.permission.CAMERA),
            onPhotoCaptured,
            onError,
            onCameraPermissionDenied = { onPermissionDenied(true) },
            onShowRationale = onPermissionDenied,
        )
    }

    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on lifecycle and controller, so the observer moves to a new owner and is removed when
    // this leaves composition.
    DisposableEffect(lifecycle, controller) {
        lifecycle.addObserver(controller.observer)
        onDispose { lifecycle.removeObserver(controller.observer) }
    }

    // A grant means every permission was granted; a single refusal counts as a denial.
    val permissionState = rememberMultiplePermissionsState(controller.permissions) { result ->
        if (result.values.all { it }) controller.showRationale(false) else controller.permissionDenied()
    }
    // The Unit key makes this ask once per entry into composition, and only when some permission
    // is missing.
    LaunchedEffect(Unit) {
        if (!permissionState.allPermissionsGranted) {
            permissionState.launchMultiplePermissionRequest()
        }
    }
    return controller
}

/** The camera preview; with no controller (design previews) it stays an empty view. */
@Composable
fun CameraPreview(modifier: Modifier = Modifier, controller: CameraController?) {
    // factory runs once for each view, so the preview is bound once. A controller passed later is
    // not bound.
    AndroidView(
        factory = { context -> PreviewView(context).also { controller?.bindPreview(it) } },
        modifier = modifier,
    )
}
