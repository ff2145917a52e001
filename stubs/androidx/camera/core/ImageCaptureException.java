// Stand-in for CameraX (the camera is a device, which the JVM does not have): the preview is a
// plain view, and a capture reads the frame from the input image that the setting camera.input
// names (config.AppConfig.cameraInputImage()).
package androidx.camera.core;

public final class ImageCaptureException extends Exception {
    public ImageCaptureException(String message, Throwable cause) {
        super(message, cause);
    }
}
