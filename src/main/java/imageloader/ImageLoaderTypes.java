package imageloader;

import android.graphics.Bitmap;

/**
 * The request and callback types of {@link ImageLoader}.
 */
public final class ImageLoaderTypes {

    private ImageLoaderTypes() {
    }

    /** The size the image is shown at; with sampleToSize the decode is scaled down toward it. */
    public static class Options {
        /**
         * Sampling is skipped unless both width and height are above zero.
         */
        public final int width;
        public final int height;
        public final boolean sampleToSize;

        public Options(int width, int height, boolean sampleToSize) {
            this.width = width;
            this.height = height;
            this.sampleToSize = sampleToSize;
        }
    }

    public interface Transformation {
        /**
         * Called on a worker thread; the bitmap it returns is the one delivered.
         */
        Bitmap transform(Bitmap bitmap);
    }

    public interface ImageCallBack {
        /** Called on the main thread with the loaded image; extra is the request's group. */
        void onImageLoaded(String path, Bitmap bitmap, String extra);
    }
}
