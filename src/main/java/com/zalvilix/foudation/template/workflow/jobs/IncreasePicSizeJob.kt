/*
 * Shrinks an input image so its pixel count fits a budget taken from the screen, saving the result
 * as a JPEG in a given resource directory. execute validates the image (a String path or a Uri),
 * an IncreasePicSizeData config and the directory. It returns early with a cached FILE_PATH
 * output, or with the original image when screenMultiple is 0 or the image is already below the
 * budget. Otherwise it decodes a smaller bitmap with Glide and saves it under a fresh hashed name.
 * All work runs synchronously on the calling thread, and decode or save errors report -1.
 */
package com.zalvilix.foudation.template.workflow.jobs

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import ai.model.IncreasePicSizeData
import com.bumptech.glide.Glide
import com.zalvilix.foudation.template.workflow.JobExecutor
import com.zalvilix.foudation.template.workflow.WorkflowData
import com.zalvilix.foudation.template.workflow.WorkflowLogger
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl
import com.zalvilix.foundation.base.utils.BitmapUtils
import com.zalvilix.foundation.base.utils.DisplayUtils
import com.zalvilix.foundation.base.utils.HashUtils
import java.io.File
import kotlin.math.sqrt

/**
 * 分辨率提升 - 对应IncreasePicSizeJob
 * 根据设备参数对图片进行等比例放大或缩小
 */
class IncreasePicSizeJob : JobExecutor {

    override fun execute(
        context: Context,
        data: WorkflowData,
        cacheControl: WorkflowCacheControl,
        onSuccess: () -> Unit,
        onFailure: (code: Int, message: String?) -> Unit
    ) {
        // imagePath stays untyped because it may be a String file path or a Uri. The when block
        // below resolves which one it is.
        val imagePath = data.getInput(KEY_INPUT_IMAGE_PATH)
        val configBean = data.getInput(KEY_INPUT_CONFIG_BEAN)
        val resourceDir = data.getInputString(KEY_INPUT_RESOURCE_DIR)
        if (!data.areAllValid(imagePath, configBean, resourceDir)) {
            onFailure(-1, null)
            return
        }

        imagePath!!
        // This smart-casts configBean to IncreasePicSizeData for the rest of the method.
        configBean as IncreasePicSizeData

        // The key covers the image and config only; the screen-derived budget is computed after
        // this lookup.
        val cacheKey = cacheControl.buildKeyFromArgs(imagePath, configBean)
        val cachedOutputPath = cacheControl.getValidCache(cacheKey, WorkflowCacheControl.CacheType.FILE_PATH)
        if (cachedOutputPath != null) {
            data.putData(KEY_OUTPUT_IMAGE_PATH, cachedOutputPath)
            onSuccess()
            return
        }

        val screenMultiple = configBean.screenMultiple
        // An exact 0 passes the input through unchanged and caches nothing. Any other value
        // proceeds, and its magnitude is not read again below.
        if (screenMultiple == 0f) {
            data.putData(KEY_OUTPUT_IMAGE_PATH, imagePath)
            onSuccess()
            return
        }

        // 图像原像素
        val originImageSize = when (imagePath) {
            is String -> BitmapUtils.readImageFileSize(imagePath)
            is Uri -> BitmapUtils.readImageSize(context, imagePath)
            else -> {
                // onFailure followed by return exits execute from inside the when, so
                // originImageSize is only assigned for String or Uri inputs.
                onFailure(-1, null)
                return
            }
        }
        val originWidth = originImageSize.x
        val originHeight = originImageSize.y
        // The budget is the screen height squared, e.g. a height of 2000 gives 4,000,000 pixels.
        val targetPixels = DisplayUtils.getScreenHeight(context) * DisplayUtils.getScreenHeight(context)
        val originPixels = originWidth * originHeight
        // Only images at or above the budget are decoded again. Smaller ones pass through
        // unchanged and are not cached.
        if (originPixels < targetPixels) {
            data.putData(KEY_OUTPUT_IMAGE_PATH, imagePath)
            onSuccess()
            return
        }

        // Both sides are divided by the same factor so the pixel count lands on the budget. For
        // example, 4000x3000 (12,000,000) against 4,000,000 gives sqrt(3) ≈ 1.732, or 2309x1732.
        // Here multiple is at least 1, so the image is never enlarged.
        val multiple = sqrt(originPixels.toDouble() / targetPixels)
        val targetWidth = (originWidth / multiple).toInt()
        val targetHeight = (originHeight / multiple).toInt()
        try {
            // submit().get() blocks this thread until Glide finishes, and Glide rejects that call
            // on the main thread. The size logged below is what Glide actually returned.
            val glideBitmap: Bitmap? = Glide.with(context)
                .asBitmap()
                .load(imagePath)
                .submit(targetWidth, targetHeight)
                .get()
            if (glideBitmap == null) {
                data.putData(KEY_OUTPUT_IMAGE_PATH, imagePath)
                onSuccess()
                return
            }

            WorkflowLogger.logJob("IncreasePicSizeJob", "执行放大, 原图[$originWidth * $originHeight] => [${glideBitmap.width} * ${glideBitmap.height}]")

            // The file name is a hash of the current nanosecond time with no extension appended,
            // so each run writes a new file. That path is what gets cached and output.
            val optFilePath = File(resourceDir, HashUtils.hash(System.nanoTime().toString())).absolutePath
            BitmapUtils.saveJpeg(glideBitmap, optFilePath)
            cacheControl.putCache(cacheKey, optFilePath)

            data.putData(KEY_OUTPUT_IMAGE_PATH, optFilePath)
            onSuccess()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception from decoding, saving or caching lands here and reports -1 with a
            // fixed message.
            onFailure(-1, "Glide图片解码失败")
        }
    }

    companion object {
        const val KEY_INPUT_IMAGE_PATH = "IncreasePicSizeJob_input_image_path"
        const val KEY_INPUT_CONFIG_BEAN = "IncreasePicSizeJob_input_config_bean"
        const val KEY_INPUT_RESOURCE_DIR = "IncreasePicSizeJob_input_resource_dir"

        const val KEY_OUTPUT_IMAGE_PATH = "IncreasePicSizeJob_output_image_path"
    }
}
