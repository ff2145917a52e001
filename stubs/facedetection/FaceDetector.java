// Stand-in for ML Kit's on-device face detector, which cannot run on the JVM. It finds faces by a
// plain rule on the pixels: 4-connected regions of skin-coloured pixels on a grid of at most GRID
// cells a side, each covering at least 2 % of the grid and no more than 1.6 times as wide as tall
// or 3 times as tall as wide. Results reach the listeners on the main thread, as the real task does.
package facedetection;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import imageinput.InputImages;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public final class FaceDetector {
    private static final int GRID = 96;
    private static final FaceDetector INSTANCE = new FaceDetector();

    public interface OnSuccessListener {
        void onSuccess(List<FaceInfo> faces);
    }

    public interface OnFailureListener {
        void onFailure(Exception e);
    }

    /** The result of one detection, handed to listeners on the main thread. */
    public static final class Task {
        private final List<FaceInfo> faces;
        private final Exception error;
        private final Handler main = new Handler(Looper.getMainLooper());

        Task(List<FaceInfo> faces, Exception error) {
            this.faces = faces;
            this.error = error;
        }

        public Task addOnSuccessListener(OnSuccessListener listener) {
            if (error == null) {
                main.post(() -> listener.onSuccess(faces));
            }
            return this;
        }

        public Task addOnFailureListener(OnFailureListener listener) {
            if (error != null) {
                main.post(() -> listener.onFailure(error));
            }
            return this;
        }
    }

    private FaceDetector() {
    }

    public static FaceDetector getInstance() {
        return INSTANCE;
    }

    /**
     * Detection runs on the calling thread before this returns, while ML Kit runs it in the
     * background and returns at once.
     */
    public Task process(InputImages image) {
        try {
            return new Task(findFaces(image.getBitmap()), null);
        } catch (RuntimeException e) {
            return new Task(null, e);
        }
    }

    static boolean isSkin(int argb) {
        int r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
        int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        return r > 95 && g > 40 && b > 20 && max - min > 15 && Math.abs(r - g) > 15 && r > g && r > b;
    }

    /** The faces, largest first, in picture coordinates. */
    static List<FaceInfo> findFaces(Bitmap bitmap) {
        int step = Math.max(1, (Math.max(bitmap.getWidth(), bitmap.getHeight()) + GRID - 1) / GRID);
        int w = bitmap.getWidth() / step, h = bitmap.getHeight() / step;
        boolean[] skin = new boolean[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                skin[y * w + x] = isSkin(bitmap.getPixel(x * step, y * step));
            }
        }
        List<FaceInfo> faces = new ArrayList<>();
        boolean[] seen = new boolean[w * h];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int start = 0; start < w * h; start++) {
            if (!skin[start] || seen[start]) {
                continue;
            }
            int count = 0, left = w, top = h, right = 0, bottom = 0;
            seen[start] = true;
            queue.add(start);
            while (!queue.isEmpty()) {
                int cell = queue.poll(), x = cell % w, y = cell / w;
                count++;
                left = Math.min(left, x);
                top = Math.min(top, y);
                right = Math.max(right, x + 1);
                bottom = Math.max(bottom, y + 1);
                int[] next = {x > 0 ? cell - 1 : -1, x < w - 1 ? cell + 1 : -1, y > 0 ? cell - w : -1, y < h - 1 ? cell + w : -1};
                for (int n : next) {
                    if (n >= 0 && skin[n] && !seen[n]) {
                        seen[n] = true;
                        queue.add(n);
                    }
                }
            }
            int bw = right - left, bh = bottom - top;
            if (count * 50 >= w * h && bw <= bh * 1.6 && bh <= bw * 3) {
                faces.add(new FaceInfo(new Rect(left * step, top * step, right * step, bottom * step)));
            }
        }
        faces.sort((a, b) -> Integer.compare(area(b.getBoundingBox()), area(a.getBoundingBox())));
        return faces;
    }

    private static int area(Rect rect) {
        return rect.width() * rect.height();
    }
}
