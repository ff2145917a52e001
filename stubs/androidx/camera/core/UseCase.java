// Stand-in for CameraX (the camera is a device, which the JVM does not have): the preview is a
// plain view, and a capture reads the frame from the input image that the setting camera.input
// names (config.AppConfig.cameraInputImage()).
package androidx.camera.core;

import android.content.Context;

/** A use case (preview, capture) that works only while it is bound to the camera. */
public abstract class UseCase {
    /** The context of the camera this use case is bound to; null while unbound. */
    Context camera;

    /** The stand-in's hook: ProcessCameraProvider binds (a context) and unbinds (null) through it. */
    public final void attachCamera(Context context) {
        camera = context;
    }
}
