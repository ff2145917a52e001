/*
 * Runs a CameraX preview and still capture bound to a lifecycle owner, and saves each capture as a
 * transformed JPEG file. The helper must receive onCreate before use, since that stores the owner
 * used by binding and capture. startPreview builds both use cases once the camera provider is
 * ready and bindUseCases attaches them; toggleLensFacing flips the shared lens flag and rebinds.
 * takePhoto decodes, transforms and writes the image off the main thread, and onDestroy unbinds
 * everything.
 */
package com.welnotra.test.ui.camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Surface
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zalvilix.foundation.base.utils.BitmapUtils
import com.zalvilix.foundation.base.utils.LogUtils
import com.zalvilix.foundation.base.utils.ThreadUtils
import java.io.File
import java.nio.Buffer
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CameraXHelper(
    private val context: Context,
) : DefaultLifecycleObserver {

    private val mainHandler = Handler(Looper.getMainLooper())

    private val mainExecutor = ContextCompat.getMainExecutor(context)

    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null

    private var cameraProvider: ProcessCameraProvider? = null

    /**
     * Counts failed binds and is never reset, so at most one delayed retry is scheduled over the
     * helper's lifetime.
     */
    private var bindRetryCount = 0

    fun startPreview(viewFinder: PreviewView) {
        mainHandler.post {
            // Posting to the main thread lets the view's display be read; an unattached view has
            // no display, so rotation falls back to ROTATION_0.
            val rotation = viewFinder.display?.rotation ?: Surface.ROTATION_0
            Log.d("CameraXHelper", "Preview aspect rotation: $rotation")
            val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
            val aspectRatio = AspectRatio.RATIO_16_9

            cameraProviderFuture.addListener({
                try {
                    // If loading fails, cameraProvider keeps its earlier value (null on first use)
                    // and the null-safe calls in bindUseCases bind nothing.
                    cameraProvider = cameraProviderFuture.get()
                } catch (e: Exception) {
                    Log.e("CameraXHelper", "Use case binding failed", e)
                }

                // Set up the view finder use case to display camera preview
                preview = Preview.Builder().setTargetRotation(rotation).build()
                preview?.setSurfaceProvider(viewFinder.surfaceProvider)

                // Set up the capture use case to allow users to take photos
                imageCapture = ImageCapture.Builder()
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                    .setTargetRotation(rotation)
                    .setTargetAspectRatio(aspectRatio)
                    .build()

                bindUseCases()
            }, mainExecutor)
        }
    }

    private fun bindUseCases() {
        // With useFrontCamera false the selector requires LENS_FACING_FRONT, and with it true
        // LENS_FACING_BACK; the mirroring in takePhoto follows the same flag.
        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(if (useFrontCamera) CameraSelector.LENS_FACING_BACK else CameraSelector.LENS_FACING_FRONT)
            .build()
        // Unbinding first clears the previous lens's use cases so the same preview and capture can
        // be bound again after a toggle.
        cameraProvider?.unbindAll()
        try {
            cameraProvider?.bindToLifecycle(
                lifecycleOwner,
                cameraSelector,
                preview,
                imageCapture
            )
        } catch (e: Exception) {
            Log.e("CameraXHelper", "Use case binding failed", e)
            // The first failure schedules one retry 600 ms later; every later failure only logs.
            bindRetryCount++
            // Retry binding once after a short delay
            if (bindRetryCount <= 1) {
                ThreadUtils.postDelayed({ bindUseCases() }, 600)
            }
        }
    }

    fun toggleLensFacing() {
        // The flag lives in the companion object, so all helpers share it and it survives
        // recreating one.
        useFrontCamera = !useFrontCamera
        bindUseCases()
    }

    /**
     * Take a picture and save it. On success calls [onImageSaved], on failure [onImageSavedFailed].
     */
    fun takePhoto(
        outputDir: File,
        onImageSaved: (file: File, uri: Uri) -> Unit,
        onImageSavedFailed: (exception: String) -> Unit
    ) {
        // Returns without doing anything until startPreview has built the capture use case.
        val imageCapture = imageCapture ?: return

        // The name is the current time to the millisecond in the US locale plus .jpg, so two
        // captures in the same millisecond share one file.
        val photoFile = createPhotoFile(outputDir, "yyyy-MM-dd-HH-mm-ss-SSS", ".jpg")

        val callback = object : ImageCapture.OnImageCapturedCallback() {
            override fun onCaptureSuccess(imageProxy: ImageProxy) {
                // Runs in the lifecycleScope of the owner stored by onCreate.
                lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    withContext(Dispatchers.IO) {
                        // Save image
                        val yBuffer = imageProxy.planes[0].buffer // Y
                        val rotation = imageProxy.imageInfo.rotationDegrees
                        Log.d(
                            "CameraXHelper",
                            "onCaptureSuccess: rotationDegrees $rotation ${Thread.currentThread().name}"
                        )
                        // Rewinding makes the copy start at position zero so ba holds the whole
                        // buffer.
                        val ySize = (yBuffer as Buffer).rewind().remaining()
                        val ba = ByteArray(ySize)
                        yBuffer.get(ba)
                        val option = BitmapFactory.Options()
                        // Decodes at half width and height, e.g. 4000x3000 becomes 2000x1500.
                        option.inSampleSize = 2
                        val originBitmap =
                            BitmapFactory.decodeByteArray(ba, 0, ySize, option)
                        val matrix = Matrix()
                        // With the flag false the bitmap is mirrored horizontally, then rotated by
                        // 360 minus the reported degrees, e.g. 90 gives 270; otherwise it is
                        // rotated by the reported degrees.
                        if (!useFrontCamera) {
                            matrix.setScale(-1f, 1f)
                            matrix.postRotate(360f - rotation)
                        } else {
                            matrix.postRotate(rotation.toFloat())
                        }

                        val matrixBitmap = Bitmap.createBitmap(
                            originBitmap,
                            0,
                            0,
                            originBitmap.width,
                            originBitmap.height,
                            matrix,
                            false
                        )
                        // createBitmap can return the source itself when the transform changes
                        // nothing, so the source is recycled only when a new bitmap was made.
                        if (originBitmap != matrixBitmap) {
                            originBitmap.recycle()
                        }
                        BitmapUtils.saveJpeg(matrixBitmap, photoFile.absolutePath, 100)

                        val savedUri = Uri.fromFile(photoFile)
                        // Called inside the IO context, so the caller's callback runs on a
                        // background thread.
                        onImageSaved(photoFile, savedUri)
                    }
                    // The base implementation closes the proxy; calling it after withContext keeps
                    // the buffer open until it has been copied.
                    super.onCaptureSuccess(imageProxy)
                }

            }

            override fun onError(exception: ImageCaptureException) {
                mainHandler.post {
                    Log.d("CameraXHelper", "Photo capture failed: ${exception.message}")
                    // Passed to the caller on the main thread, as an empty string when the
                    // exception has no message.
                    onImageSavedFailed(exception.message ?: "")
                    super.onError(exception)
                }
            }
        }
        // Capture callbacks arrive on the main executor; the heavy work is moved to IO above.
        imageCapture.takePicture(
            mainExecutor, callback
        )
    }

    /**
     * Assigned only in onCreate; reading it earlier throws because it is lateinit.
     */
    private lateinit var lifecycleOwner: LifecycleOwner

    override fun onCreate(owner: LifecycleOwner) {

        lifecycleOwner = owner
        LogUtils.logWithTag("CameraXHelper", "onCreate...")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        preview?.setSurfaceProvider(null)
        cameraProvider?.unbindAll()
        // Drops startPreview and error posts still queued on the main handler.
        mainHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        private var useFrontCamera = false

        /** Helper function to create a new file for storing a photo */
        private fun createPhotoFile(storageDir: File, filenameFormat: String, fileExtension: String) = File(
            storageDir,
            SimpleDateFormat(filenameFormat, Locale.US).format(System.currentTimeMillis()) + fileExtension
        )
    }
}
