// Stand-in for CameraX (the camera is a device, which the JVM does not have): the preview is a
// plain view, and a capture reads the frame from the input image that the setting camera.input
// names (config.AppConfig.cameraInputImage()).
package androidx.camera.core;

/** What is known of a captured frame: how far it must be turned to stand upright. */
public final class ImageInfo {
    private final int rotationDegrees;

    ImageInfo(int rotationDegrees) {
        this.rotationDegrees = rotationDegrees;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
