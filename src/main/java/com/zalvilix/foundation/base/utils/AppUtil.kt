/*
 * Loads images through the Coil loader built on the BaseApp application, writes bitmaps to cache
 * or album files, and starts view and share intents. The share calls write or take an image file
 * and turn it into a content URI through FileProvider, under the authority packageName +
 * ".provider". They grant read access on that URI and open a chooser. Several calls that touch
 * files or start activities catch exceptions and only print the stack trace, so callers learn of
 * failure only through the Boolean or nullable results some of them return.
 */
package com.zalvilix.foundation.base.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.toBitmap
import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.zalvilix.foundation.base.component.BaseApp
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AppUtil {

    /**
     * Runs the request to completion so Coil stores the image in its caches, and returns true only
     * for a SuccessResult; a failed load gives false.
     */
    suspend fun cacheImage(url: String): Boolean {
        val request = ImageRequest.Builder(BaseApp.getApp()).data(url).build()
        val imageLoader = Coil.imageLoader(BaseApp.getApp())
        val result = imageLoader.execute(request)
        return result is SuccessResult
    }

    /**
     * Recomputed on every read: the external cache comes first, then the internal cache, then the
     * files directory when both are null.
     */
    val cacheDirectory: File
    get() {
        var cacheDir = BaseApp.getApp().externalCacheDir
        if(cacheDir == null) {
            cacheDir = BaseApp.getApp().cacheDir
        }
        if(cacheDir == null) {
            cacheDir = BaseApp.getApp().filesDir
        }
        return cacheDir
    }


    /**
     * The timestamp has one-second resolution, so two calls within the same second return the same
     * name.
     */
    fun createImageFileName(): String {
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(
            Date())
        return "image_" + timestamp + ".jpg"
    }

    /**
     * Accepts any data model Coil can load; the drawable from a successful load is converted with
     * toBitmap, and any other result gives null.
     */
    suspend fun loadBitmap(data: Any): Bitmap? {
        val request = ImageRequest.Builder(BaseApp.getApp()).data(data).build()
        val imageLoader = Coil.imageLoader(BaseApp.getApp())
        val result = imageLoader.execute(request)
        if(result is SuccessResult) {
            return result.drawable.toBitmap()
        }
        return null
    }

    /**
     * When no activity resolves the intent it still tries to start it, and the exception from that
     * attempt is caught and printed.
     */
    fun openUrl(url: String, context: Context) {
        val webpage = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, webpage)
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            try {
                context.startActivity(intent)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Names the file by milliseconds since boot, so two saves in the same millisecond write the
     * same path; BitmapUtils.saveJpeg swallows write errors, so the returned path may not exist.
     */
    fun saveBitmapToCache(bitmap: Bitmap): String {
        val path = "${cacheDirectory.absolutePath}/${SystemClock.uptimeMillis()}.png"
        BitmapUtils.saveJpeg(bitmap, path)
        return path
    }

    /**
     * Returns true only when FileUtils.saveBitmap returns a non-empty path; a thrown exception
     * also yields false.
     */
    fun saveBitmapToAlbum(bitmap: Bitmap, folderName: String): Boolean {
        try {
            val path = FileUtils.saveBitmap(BaseApp.getApp(), bitmap, createImageFileName(), folderName)
            return !path.isNullOrEmpty()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    fun shareBitmap(bitmap: Bitmap, context: Context, content: String, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG) {
        try {
            val fileName = SystemClock.uptimeMillis().toString() + ".png"
            // mkdir creates only this last folder, so its parent must already exist.
            val dir = BaseApp.getApp().externalCacheDir.toString() + "/shareCache"
            val file = File(dir)
            if (!file.exists()) {
                file.mkdir()
            }
            val filePath = "$dir/$fileName"

            BitmapUtils.saveJpeg(bitmap, filePath)

            Log.d("TAG", "截屏成功,存储完成")
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            // NEW_TASK, here and on the chooser, lets a non-Activity context start the chooser.
            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            shareIntent.putExtra(Intent.EXTRA_TEXT, content)
            // Grants the receiving app temporary read access to the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.putExtra(
                Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(
                    BaseApp.getApp(),
                    BaseApp.getApp().packageName + ".provider",
                    File(filePath)
                )
            )
            shareIntent.type = "image/*"
            context.startActivity(Intent.createChooser(shareIntent, content).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Follows the same flow as shareBitmap but writes no file, so path must already point to an
     * image inside a directory served by the provider under context.packageName + ".provider".
     */
    fun shareImageFile(path: String, context: Context, content: String) {
        try {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            shareIntent.putExtra(Intent.EXTRA_TEXT, content)
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.putExtra(
                Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(
                    context,
                    context.packageName + ".provider",
                    File(path)
                )
            )
            shareIntent.type = "image/*"
            context.startActivity(Intent.createChooser(shareIntent, content).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
