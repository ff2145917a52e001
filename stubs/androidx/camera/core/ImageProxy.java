// Stand-in for CameraX (the camera is a device, which the JVM does not have): the preview is a
// plain view, and a capture reads the frame from the input image that the setting camera.input
// names (config.AppConfig.cameraInputImage()).
package androidx.camera.core;

import java.nio.ByteBuffer;

/** One captured frame in JPEG form: a single plane holding the encoded picture. */
public final class ImageProxy implements AutoCloseable {
    private final ByteBuffer jpeg;
    private final ImageInfo imageInfo;
    private boolean closed;

    ImageProxy(ByteBuffer jpeg, int rotationDegrees) {
        this.jpeg = jpeg;
        this.imageInfo = new ImageInfo(rotationDegrees);
    }

    public interface PlaneProxy {
        ByteBuffer getBuffer();
    }

    public PlaneProxy[] getPlanes() {
        if (closed) {
            throw new IllegalStateException("Image is already closed");
        }
        return new PlaneProxy[]{() -> jpeg};
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    @Override
    public void close() {
        // Only marks the frame closed; in CameraX, closing also releases it.
        closed = true;
    }
}
