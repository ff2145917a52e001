/*
 * Decodes, measures, crops, scales and saves bitmaps with Android's BitmapFactory and Bitmap APIs,
 * all as companion functions. The size and validity checks decode only image bounds through
 * inJustDecodeBounds, so no pixel memory is allocated, and they read their answer from the options
 * object. Failures in these reads and in saving are caught and printed rather than thrown, so
 * callers get whatever size the options hold, false, or a missing file instead of an exception.
 */
package com.zalvilix.foundation.base.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class BitmapUtils {
    companion object {

        // 宽高都小于 newHeight 时原样返回，否则等比缩放使较长边等于 newHeight
        fun scaleBitmap(bitmap: Bitmap, newHeight: Float): Bitmap {
            val width = bitmap.width
            val height = bitmap.height
            // A side exactly equal to newHeight does not return early: 500x300 with newHeight 500
            // goes on to scale 1 and comes back as 500x300.
            if (newHeight > width && newHeight > height) {
                return bitmap
            }
            // Taking the smaller ratio fits the longer side to newHeight; for example, 2000x1000
            // with newHeight 500 gives ratios 0.25 and 0.5, so scale is 0.25 and the result is
            // 500x250, with fractional sizes truncated by toInt.
            val scale = if (newHeight / width < newHeight / height) {
                newHeight / width
            } else if (newHeight / width >= newHeight / height) {
                newHeight / height
            } else {
                0f
            }
            val newW = (width * scale).toInt()
            val newH = (height * scale).toInt()
            // Passing filter false selects nearest-neighbour sampling, which is faster but
            // blockier when shrinking.
            return Bitmap.createScaledBitmap(bitmap, newW, newH, false)
        }

        /**
         * Decodes the whole image at full size before cropping, so memory use follows the source
         * image, not the rect.
         */
        fun cropBitmapFromUri(context: Context, uri: Uri, rect: Rect): Bitmap? {
            val bitmap: Bitmap? = BitmapFactory.decodeStream(
                context.contentResolver.openInputStream(
                    uri
                )
            )
            if (bitmap == null) {
                return null
            }

            // rect must lie inside the decoded bitmap; createBitmap throws
            // IllegalArgumentException otherwise, and nothing here catches it.
            return Bitmap.createBitmap(bitmap,
                rect.left,
                rect.top,
                rect.width(),
                rect.height()
            )
        }

        /**
         * If the decode fails or throws, the rectangle is built from whatever width and height the
         * options hold instead of real image bounds.
         */
        fun readImageRect(context: Context, uri: Uri): Rect {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            try {
                BitmapFactory.decodeStream(context.contentResolver.openInputStream(uri), null, options)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return Rect(0, 0, options.outWidth, options.outHeight)
        }

        /**
         * Uses the same bounds-only decode as readImageRect, returned as a Point of width and
         * height.
         */
        fun readImageSize(context: Context, uri: Uri): Point {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            try {
                BitmapFactory.decodeStream(context.contentResolver.openInputStream(uri), null, options)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return Point(options.outWidth, options.outHeight)
        }

        /**
         * Reads a file path directly instead of going through a ContentResolver.
         */
        fun readImageFileSize(path: String): Point {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            try {
                BitmapFactory.decodeFile(path, options)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return Point(options.outWidth, options.outHeight)
        }

        fun isValidImage(context: Context, uri: Uri): Boolean {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            try {
                BitmapFactory.decodeStream(context.contentResolver.openInputStream(uri), null, options)
                // A non-empty MIME type means BitmapFactory recognised the header as an image it
                // can decode.
                if (!options.outMimeType.isNullOrEmpty()) {
                    return true
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return false
        }

        /**
         * Always writes JPEG, whatever the path's extension; quality is the compress value in the
         * range 0 to 100.
         */
        fun saveJpeg(bitmap: Bitmap, path: String, quality: Int = 100) {
            val file = File(path)
            try {
                // A failed createNewFile is only printed, and FileOutputStream below still tries
                // to open or create the file.
                file.createNewFile()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)
                fos.flush()
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                try {
                    // Closing in finally releases the stream even when compress or flush throws.
                    fos?.close()
                } catch (ex: IOException) {
                    ex.printStackTrace()
                }
            }
        }
    }
}
