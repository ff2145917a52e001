/*
 * Downscales an image so its pixel count fits the total resolution set in a CompressionPic, and
 * outputs the resulting path. execute reads a path or Uri, the config and a resource dir, and
 * returns a cached file path when one exists for the same input and config. Otherwise it measures
 * the image. A limit of 0 or an image within the limit passes through as given. Larger images are
 * decoded smaller through Glide, saved as JPEG under the resource dir and cached.
 */
package com.zalvilix.foudation.template.workflow.jobs

import android.content.Context
import android.net.Uri
import com.bumptech.glide.Glide
import com.zalvilix.foudation.template.workflow.JobExecutor
import com.zalvilix.foudation.template.workflow.WorkflowData
import com.zalvilix.foudation.template.workflow.WorkflowLogger
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl
import com.zalvilix.foundation.base.utils.BitmapUtils
import com.zalvilix.foundation.base.utils.HashUtils
import ai.model.CompressionPic
import java.io.File
import kotlin.math.sqrt

/**
 * 描述: 高清增强压缩
 */
class EnhanceCompressJob : JobExecutor {

    companion object {
        const val EnhanceCompressJob_input_image_path            = "EnhanceCompressJob_input_image_path"
        const val EnhanceCompressJob_input_resource_dir          = "EnhanceCompressJob_input_resource_dir"
        const val EnhanceCompressJob_input_config_bean           = "EnhanceCompressJob_input_config_bean"

        const val EnhanceCompressJob_output_image_path = "EnhanceCompressJob_output_image_path"
    }

    override fun execute(
        context: Context,
        data: WorkflowData,
        cacheControl: WorkflowCacheControl,
        onSuccess: (() -> Unit),
        onFailure: ((errorCode: Int, errorMsg: String?) -> Unit)
    ) {
        val inputUriOrPath  = data.getInput(EnhanceCompressJob_input_image_path)
        val compressConfig  = data.getInput(EnhanceCompressJob_input_config_bean)
        val resourceDir     = data.getInputString(EnhanceCompressJob_input_resource_dir)

        if (!data.areAllValid(inputUriOrPath, compressConfig, resourceDir)){
            onFailure.invoke(-1,null)
            return
        }

        inputUriOrPath!!
        // This cast smart-casts the config for the code below; a value of another type throws
        // ClassCastException.
        compressConfig as CompressionPic
        //从缓存数据中获取数据
        val cacheKey = cacheControl.buildKeyFromArgs(inputUriOrPath, compressConfig)
        val compressCacheValue = cacheControl.getValidCache(cacheKey, WorkflowCacheControl.CacheType.FILE_PATH)

        if (compressCacheValue != null) {
            data.putData(EnhanceCompressJob_output_image_path, compressCacheValue)
            onSuccess.invoke()
            return
        }

        // A total resolution of 0 turns compression off; the input is output unchanged, whether
        // String or Uri.
        if (compressConfig.totalResolution == 0) {
            data.putData(EnhanceCompressJob_output_image_path, inputUriOrPath)
            onSuccess.invoke()
            return
        }

        var width: Int
        var height: Int

        // A String is measured as a file path and a Uri through the context; any other input type
        // fails with -1.
        if (inputUriOrPath is String) {
            val imageInfo = BitmapUtils.readImageFileSize(inputUriOrPath)
            width = imageInfo.x
            height = imageInfo.y

        } else if (inputUriOrPath is Uri){
            val imageInfo = BitmapUtils.readImageSize(context, inputUriOrPath)
            width = imageInfo.x
            height = imageInfo.y

        } else {
            onFailure.invoke(-1,null)
            return
        }

        if ((width * height) > compressConfig.totalResolution) {
            // The scale keeps the aspect ratio. A 4000 by 3000 image with a limit of 3,000,000
            // gives sqrt(4) = 2, so a 2000 by 1500 decode is requested.
            val scale = sqrt(width * height / compressConfig.totalResolution.toDouble())
            val bitmap = Glide.with(context).asBitmap()
                .load(inputUriOrPath)
                .submit((width / scale).toInt(), (height / scale).toInt())
                .get()

            // A null bitmap falls back to passing the input through unchanged.
            if (bitmap == null){
                data.putData(EnhanceCompressJob_output_image_path, inputUriOrPath)
                onSuccess.invoke()
                return
            }
            WorkflowLogger.logJob("EnhanceCompressJob", "执行压缩, 原图[$width * $height] => [${bitmap.width} * ${bitmap.height}]")

            // The file name is a hash of nanoTime, so each output gets a distinct name with no
            // extension.
            val cutPhotoPath = File(resourceDir, HashUtils.hash(System.nanoTime().toString())).absolutePath
            BitmapUtils.saveJpeg(bitmap, cutPhotoPath)

            // Cached under the input and config, so the same pair skips decoding next time.
            cacheControl.putCache(cacheKey, cutPhotoPath)

            data.putData(EnhanceCompressJob_output_image_path, cutPhotoPath)
            onSuccess.invoke()
            return

        } else {
            data.putData(EnhanceCompressJob_output_image_path, inputUriOrPath)
            onSuccess.invoke()
            return
        }
    }
}
