/*
 * Uploads a local image, given as a file path String or a content Uri, through OssUploader, and
 * outputs the upload URL and an S3ImageInfo record. execute first skips when an earlier URL is
 * present. It then checks a text cache keyed on the input, where a hit rebuilds the URL from the
 * cached object key. On a miss it reads the image size and starts the upload. FileUploadCallback
 * then stores the record as JSON in the cache, writes both outputs and ends the job, or fails it
 * with -2.
 */
package com.zalvilix.foudation.template.workflow.jobs

import android.content.Context
import android.graphics.Point
import android.net.Uri
import com.zalvilix.foudation.template.workflow.JobExecutor
import com.zalvilix.foudation.template.workflow.WorkflowData
import com.zalvilix.foudation.template.workflow.WorkflowLogger
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl
import com.zalvilix.foundation.base.utils.BitmapUtils
import com.zalvilix.foundation.base.utils.JsonUtils
import oss.upload.OssUploader
import oss.upload.OssUploader.UploadCallback
import s3.S3ImageInfo
import java.io.File

/**
 * 描述: 上传的input数据可能是String(路径) 或者 Uri(内容提供器)
 */
class FileUploadJob : JobExecutor {

    companion object {
        const val FileUploadJob_key_in_upload_file_path  = "FileUploadJob_key_in_upload_file_path"
        const val FileUploadJob_key_in_skip_url_if_exist = "FileUploadJob_key_in_skip_url_if_exist"

        const val FileUploadJob_key_out_s3_image    = "FileUploadJob_key_out_s3_image"
        const val FileUploadJob_key_out_upload_url  = "FileUploadJob_key_out_upload_url"
    }

    override fun execute(
        context: Context,
        data: WorkflowData,
        cacheControl: WorkflowCacheControl,
        onSuccess: (() -> Unit),
        onFailure: ((errorCode: Int, errorMsg: String?) -> Unit)
    ) {
        // The skip input is mapped to the slot of an earlier upload; if that slot already holds an
        // http URL the upload is skipped and no outputs are written.
        val existUrl = data.getInputString(FileUploadJob_key_in_skip_url_if_exist)
        if (existUrl.startsWith("http")) {
            WorkflowLogger.logJob("FileUploadJob", "已存在跳过url:$existUrl")
            onSuccess.invoke()
            return
        }

        val inputPath = data.getInput(FileUploadJob_key_in_upload_file_path)
        WorkflowLogger.logJob("FileUploadJob", "input:待上传文件-:$inputPath")

        if (!data.areAllValid(inputPath)) {
            onFailure.invoke(-1, null)
            return
        }

        // The job name in the key sets this entry apart from any key built from the same input
        // alone.
        val cacheKey = cacheControl.buildKeyFromArgs("FileUploadJob", inputPath!!)
        val cacheValue = cacheControl.getValidCache(cacheKey, WorkflowCacheControl.CacheType.TEXT_VALUE)
        if (null != cacheValue) {
            // If the cached JSON does not parse, the lookup falls through to a fresh upload.
            JsonUtils.fromJson(cacheValue, S3ImageInfo::class.java)?.let {
                // The same URL that a fresh upload of this object outputs.
                data.putData(FileUploadJob_key_out_upload_url, OssUploader.buildObjectUrl(it.key))
                data.putData(FileUploadJob_key_out_s3_image, it)
                WorkflowLogger.logJob("FileUploadJob", "文件上传 == 使用缓存:${it.getDecodedKey()}")
                onSuccess.invoke()
                return
            }
        }

        var imageSizeInfo: Point
        // Any input that is not a String is treated as a Uri.
        val isPathInput = inputPath is String
        if (isPathInput) {
            // A path to a missing file fails with -3 before any upload starts.
            if (!File(inputPath as String).exists()) {
                onFailure.invoke(-3, null)
                return
            }
            imageSizeInfo = BitmapUtils.readImageFileSize(inputPath)
        } else {
            imageSizeInfo = BitmapUtils.readImageSize(context, inputPath as Uri)
        }

        // The size is read before upload so that the callback can store width and height in the
        // record.
        val callback = FileUploadCallback(imageSizeInfo, cacheControl, cacheKey, data, onSuccess, onFailure)
        if (isPathInput) {
            OssUploader.uploadFile(context, File(inputPath as String), callback)
        } else {
            OssUploader.uploadUri(context, inputPath as Uri, callback)
        }
    }

    /**
     * Holds the image size, cache key, workflow data and job callbacks, so the upload result can
     * finish the job asynchronously.
     */
    class FileUploadCallback(
        private val point: Point,
        private val control: WorkflowCacheControl,
        private val cacheKey: String,
        private val data: WorkflowData,
        private val jobSuccess: () -> Unit,
        private val jobFailure: (Int, String?) -> Unit,
    ): UploadCallback {
        override fun onSuccess(uploadUrl: String, uploadKey: String, eTag: String) {
            // The record holds the object key, the eTag and the pre-read width and height, and it
            // is the value later cache hits parse.
            val uploadFileBean = S3ImageInfo(uploadKey, eTag, point.x, point.y)
            val cacheValue = JsonUtils.toJson(uploadFileBean)
            control.putCache(cacheKey, cacheValue)

            data.putData(FileUploadJob_key_out_upload_url, uploadUrl)
            data.putData(FileUploadJob_key_out_s3_image, uploadFileBean)

            WorkflowLogger.logJob("FileUploadJob", "上传文件成功:$uploadUrl")
            jobSuccess.invoke()
        }

        /**
         * Upload failures carry no detail and map to -2.
         */
        override fun onFailure() {
            WorkflowLogger.logJob("FileUploadJob", "上传失败")
            jobFailure.invoke(-2, null)
        }
    }
}
