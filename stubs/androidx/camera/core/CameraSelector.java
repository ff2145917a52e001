// Stand-in for CameraX (the camera is a device, which the JVM does not have): the preview is a
// plain view, and a capture reads the frame from the input image that the setting camera.input
// names (config.AppConfig.cameraInputImage()).
package androidx.camera.core;

/** Which lens to bind to. */
public final class CameraSelector {
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    private final int lensFacing;

    private CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    public static final class Builder {
        private int lensFacing = LENS_FACING_BACK;

        public Builder requireLensFacing(int lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector(lensFacing);
        }
    }
}
