/*
 * Downloads a URL taken from workflow inputs into a directory, optionally unzips zip archives, and
 * publishes the resulting path as FileDownload_key_download_path. The saved name comes from the
 * input name or from the URL's last segment. A cached path for the same URL is reused while it
 * still exists and is non-empty, and fresh results are written back to the cache control. All
 * downloads share one lazily created OkHttpClient, and the call blocks, so execute has to run off
 * the Android main thread.
 */
package com.zalvilix.foudation.template.workflow.jobs

import android.content.Context
import com.zalvilix.foudation.template.workflow.JobExecutor
import com.zalvilix.foudation.template.workflow.WorkflowData
import com.zalvilix.foudation.template.workflow.WorkflowLogger
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl
import com.zalvilix.foundation.base.utils.ZipExtractor
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.BufferedSink
import okio.buffer
import okio.sink
import java.io.File

class FileDownloadJob : JobExecutor {

    companion object {
        /**
         * Created on the first getClient call and shared by every instance, so its connection pool
         * is reused across downloads.
         */
        private val downloadClient = lazy {
            OkHttpClient()
        }

        fun getClient() = downloadClient.value
    }

    override fun execute(
        context: Context,
        data: WorkflowData,
        cacheControl: WorkflowCacheControl,
        onSuccess: () -> Unit,
        onFailure: (Int, String?) -> Unit
    ) {
        val fileUrl = data.getInputString("FileDownload_key_download_url")
        val resDir = data.getInputString("FileDownload_key_download_dir")
        val fileName = data.getInputString("FileDownload_key_download_name")
        val useConvertedResFileName = data.getInputBoolean("FileDownload_key_use_unzip_if_zip_res", true)

        if (!data.areAllValid(fileUrl, resDir)) {
            onFailure.invoke(-1, null)
            return
        }

        val originalFileName = File(fileUrl).name
        // Used only when fileName is empty, so URLs under /ft/ChangeAgePic/ get .jpg appended to
        // their last segment, e.g. .../ChangeAgePic/abc saves as abc.jpg.
        val suffixStr = if (fileUrl.contains("/ft/ChangeAgePic/") && fileName.lastIndexOf(".") < 0) {
            ".jpg"
        } else {
            ""
        }
        val realName = if (fileName.isEmpty()) {
            originalFileName + suffixStr
        } else {
            // A given name without an extension borrows the URL's: name face with URL .../x.png
            // becomes face.png. If the URL has no extension, the name stays as given.
            if (fileName.lastIndexOf(".") < 0) {
                val extIndex = originalFileName.lastIndexOf(".")
                val suffix = if (extIndex >= 0) {
                    originalFileName.substring(extIndex + 1)
                } else {
                    ""
                }
                if (suffix.isNotEmpty()) {
                    "$fileName.$suffix"
                } else {
                    fileName
                }
            } else {
                fileName
            }
        }

        WorkflowLogger.logJob("FileDownload", "realName:$realName, url:$fileUrl")

        // The key holds only the URL, not the directory or name, so the same URL requested for
        // another resDir reuses the first cached path.
        val cacheKey = cacheControl.buildKey("FileDownload_${fileUrl}")
        val cacheInfo = cacheControl.getValidCache(cacheKey, WorkflowCacheControl.CacheType.FILE_PATH)
        if (cacheInfo != null) {
            data.putData("FileDownload_key_download_path", cacheInfo)
            WorkflowLogger.logJob("FileDownload", "文件下载使用缓存:$cacheInfo")
            onSuccess.invoke()
            return
        }

        var sink: BufferedSink? = null
        try {
            // Rejects names that resolve outside resDir, such as ../x, before any network request
            // is made.
            if (!isInsideDir(File(resDir), File(resDir, realName))) {
                onFailure.invoke(-2, "invalid file name:$realName")
                return
            }
            val request = Request.Builder()
                .url(fileUrl)
                .build()
            val response = getClient().newCall(request).execute()
            // A not-found or server-error answer is no file: its body is neither saved nor cached.
            if (!response.isSuccessful) {
                response.close()
                onFailure.invoke(-2, "download failed: ${response.code}")
                return
            }
            val retFile = File(resDir, realName)
            // An existing file of that name is replaced, not appended to.
            if (retFile.exists()) {
                retFile.delete()
            }
            retFile.createNewFile()
            sink = retFile.sink().buffer()
            sink.writeAll(response.body!!.source())
            sink.close()

            // zip资源解压到本地目录
            if (fileUrl.endsWith("zip") && useConvertedResFileName) {
                ZipExtractor.unzip(resDir, realName)
                retFile.delete()
                val resFile = File(resDir, realName.replace(".zip", ""))
                if (resFile.exists()) {
                    cacheControl.putCache(cacheKey, resFile.absolutePath)
                    data.putData("FileDownload_key_download_path", resFile.absolutePath)
                    WorkflowLogger.logJob("FileDownload", "解压文件成功:${resFile.absolutePath}")
                    onSuccess.invoke()
                } else {
                    onFailure.invoke(-2, "unzip error")
                }
            } else {
                cacheControl.putCache(cacheKey, retFile.absolutePath)
                data.putData("FileDownload_key_download_path", retFile.absolutePath)
                onSuccess.invoke()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onFailure.invoke(-2, e.toString())
        } finally {
            // Closes the sink when an exception skipped the close after writing.
            try {
                sink?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Compares canonical paths, so .. segments and symlinks are resolved first. The appended
     * separator stops a sibling like /data/res2 from matching base /data/res, and the directory
     * itself does not count as inside.
     */
    private fun isInsideDir(dir: File, file: File): Boolean {
        val basePath = dir.canonicalFile.path
        val targetPath = file.canonicalFile.path
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return targetPath.startsWith(prefix)
    }
}
