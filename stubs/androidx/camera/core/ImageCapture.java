// Stand-in for CameraX (the camera is a device, which the JVM does not have): the preview is a
// plain view, and a capture reads the frame from the input image that the setting camera.input
// names (config.AppConfig.cameraInputImage()).
package androidx.camera.core;

import android.Manifest;
import android.content.pm.PackageManager;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.concurrent.Executor;

/** The capture use case: takes one frame from the input image while bound and permitted. */
public final class ImageCapture extends UseCase {
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;

    private ImageCapture() {
    }

    /** Receives the captured frame, or the reason there is none, on the given executor. */
    public abstract static class OnImageCapturedCallback {
        public void onCaptureSuccess(ImageProxy image) {
            image.close();
        }

        public void onError(ImageCaptureException exception) {
        }
    }

    public void takePicture(Executor executor, OnImageCapturedCallback callback) {
        executor.execute(() -> {
            ImageProxy frame;
            try {
                frame = capture();
            } catch (ImageCaptureException e) {
                callback.onError(e);
                return;
            }
            callback.onCaptureSuccess(frame);
        });
    }

    private ImageProxy capture() throws ImageCaptureException {
        if (camera == null) {
            throw new ImageCaptureException("Not bound to a valid Camera", null);
        }
        if (camera.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            throw new ImageCaptureException("Camera is closed: no camera permission", null);
        }
        String input = config.AppConfig.INSTANCE.cameraInputImage();
        try {
            // The input image stands upright in front of the lens, so the frame needs no turn.
            return new ImageProxy(ByteBuffer.wrap(Files.readAllBytes(new File(input).toPath())), 0);
        } catch (IOException | RuntimeException e) {
            throw new ImageCaptureException("Cannot read the camera input image '" + input + "'", e);
        }
    }

    public static final class Builder {
        /**
         * These three settings are ignored in this stub, unlike CameraX, where they choose the
         * capture mode, rotation and aspect ratio.
         */
        public Builder setCaptureMode(int captureMode) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture();
        }
    }
}
