/*
 * Decodes a picture from a URL or a local file on a pool of two worker threads and posts the
 * result to the main thread. Each load opens the source twice: first only to read the image
 * bounds, then to decode with a power-of-two sample size chosen from those bounds and the
 * requested size. An optional transformation runs on the worker thread before the callback.
 * Failures are only logged, so the callback is not called for a load that throws or yields no
 * bitmap.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import imageloader.ImageLoaderTypes.ImageCallBack;
import imageloader.ImageLoaderTypes.Options;
import imageloader.ImageLoaderTypes.Transformation;

import util.SubscribeLog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a picture from a URL or a file path off the main thread, decodes it for the size it is shown
 * at, and hands it back on the main thread.
 */
public final class ImageLoader {

    /**
     * Created on the first getInstance call and shared afterwards; the synchronized getInstance
     * keeps two threads from building two instances.
     */
    private static ImageLoader instance;

    /**
     * At most two loads decode at once; further requests wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadImage(final String group, final String path, final Options options,
                          final Transformation transformation, final ImageCallBack callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight
                    // without allocating pixels. That read consumes the stream, which is why the
                    // source is opened a second time below.
                    bounds.inJustDecodeBounds = true;
                    try (InputStream in = open(path)) {
                        BitmapFactory.decodeStream(in, null, bounds);
                    }
                    BitmapFactory.Options decode = new BitmapFactory.Options();
                    decode.inSampleSize = 1;
                    if (options.sampleToSize && options.width > 0 && options.height > 0) {
                        // The loop doubles the sample while halving once more still meets both
                        // sizes. For a 4000x3000 source shown at 500x500, the sample goes to 2,
                        // then to 4 (1000, 750), and stops at 8 because 375 < 500, so the bitmap
                        // is 1000x750.
                        while (bounds.outWidth / (decode.inSampleSize * 2) >= options.width
                                && bounds.outHeight / (decode.inSampleSize * 2) >= options.height) {
                            decode.inSampleSize *= 2;
                        }
                    }
                    Bitmap bitmap;
                    try (InputStream in = open(path)) {
                        bitmap = BitmapFactory.decodeStream(in, null, decode);
                    }
                    // decodeStream returns null for data it cannot decode; the load then ends with
                    // only a log line.
                    if (bitmap == null) {
                        SubscribeLog.info("ImageLoader: not a picture: " + path);
                        return;
                    }
                    // Whatever the transformation returns, null included, is what the callback
                    // receives.
                    final Bitmap result = transformation != null ? transformation.transform(bitmap) : bitmap;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onImageLoaded(path, result, group);
                        }
                    });
                } catch (Exception e) {
                    SubscribeLog.info("ImageLoader: cannot load " + path + ": " + e);
                }
            }
        });
    }

    private static InputStream open(String path) throws Exception {
        return path.contains("://") ? new URL(path).openStream() : new FileInputStream(path);
    }
}
