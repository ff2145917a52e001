// Stand-in for ML Kit's detected face (on-device face detection cannot run on the JVM): the box of
// one face that FaceDetector found, in the coordinates of the picture it looked at.
package facedetection;

import android.graphics.Rect;

public final class FaceInfo {
    private final Rect boundingBox;

    FaceInfo(Rect boundingBox) {
        this.boundingBox = boundingBox;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
