/*
 * Prepares a list of input media for later workflow steps. Each non-null item is copied into a
 * cache folder, decoded by Glide at a requested size of 1280x1280, saved as JPEG and passed
 * through Luban, and the resulting path is stored in WorkflowCacheControl under a key built from
 * the media and its timing. On a cache hit the stored path is reused, and a cached directory is
 * published as a frames Uri instead. filledOutputs then pads or trims the list to the source layer
 * count and writes per-index keys into WorkflowData before onSuccess runs.
 */
package com.zalvilix.foudation.template.workflow.jobs

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.bumptech.glide.Glide
import com.zalvilix.foudation.template.config.Transformation
import com.zalvilix.foudation.template.contract.EffectsGraphBuilder.OutputNames
import com.zalvilix.foudation.template.workflow.JobExecutor
import com.zalvilix.foudation.template.workflow.WorkflowData
import com.zalvilix.foudation.template.workflow.WorkflowLogger
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl
import com.zalvilix.foundation.base.utils.BitmapUtils
import com.zalvilix.foundation.base.utils.FileUtils
import com.zalvilix.foundation.base.utils.HashUtils
import ai.model.SourceLayerData
import top.zibin.luban.Luban
import java.io.File
import kotlin.math.max

class MediaPretreatmentJob : JobExecutor {
    companion object {
        private const val TAG = "MediaPretreatmentJob"
    }

    /**
     * Works through the media synchronously, in input order. Glide's submit().get() blocks the
     * calling thread. Bad input is reported with code -1 and a count mismatch with -3; onSuccess
     * is reached only after the outputs are published.
     */
    override fun execute(
        context: Context,
        data: WorkflowData,
        cacheControl: WorkflowCacheControl,
        onSuccess: () -> Unit,
        onFailure: (code: Int, message: String?) -> Unit
    ) {
        // 当前Job所需的输入
        val inputMedias: Any? = data.getInput("MediaPretreatmentJob_key_in_source_medias")
        // `as?` checks only that the value is a List, so its elements are not type-checked here.
        val sourceLayerInfos = data.getInput("MediaPretreatmentJob_key_in_source_config") as? List<SourceLayerData>

        // In this method the flag only feeds the config check and the cache keys.
        val needVideoToFrames = data.getInputBoolean("MediaPretreatmentJob_key_in_need_video_to_frames")

        // 本Job是否会予以填充输出过少的资源，补齐至源图素材的个数
        val inflateByConfig = data.getInputBoolean("MediaPretreatmentJob_key_in_inflate_by_config", true)

        // Keyed by media index; its start and end times only enter the cache key for non-image
        // media.
        val transformation = data.getInput("MediaPretreatmentJob_key_in_transformation") as? Map<Int, Transformation>

        // 必要的数据有效性检测
        if (!data.areAllValid(inputMedias)) {
            onFailure(-1, "输入资源有误, media:$inputMedias")
            return
        }
        // 需要视频转序列帧，但序列帧配置为空
        if (sourceLayerInfos == null && needVideoToFrames) {
            onFailure(-1, "输入资源有误, cfg:$sourceLayerInfos")
            return
        }

        if (inputMedias !is List<*>) {
            onFailure(-1, "输入格式需要为List<Uri>")
            return
        }
        // 适当清理图片缓存
        trimCache(context, sourceLayerInfos?.size ?: 0)
        // Job执行的结果
        val result: MutableList<Uri> = mutableListOf()
        // 遍历所有的输入视觉源素材，每个素材都生成一个对应结果
        for (index in inputMedias.indices) {
            // A null entry adds Uri.EMPTY so that result stays index-aligned with inputMedias.
            val media = inputMedias[index] as Uri?
            // 若当前的输入素材为空，则认为无效
            if (media == null) {
                result.add(Uri.EMPTY)
                continue
            }
            // 输入数据检测，确定视觉源素材是图片还是视频
            val isValidImage = BitmapUtils.isValidImage(context, media)
            val sourceRes = sourceLayerInfos?.getOrNull(index)
            // Example: startTime 1.5 and endTime 4.0 give 1500 and 4000, so duration is 2500; with
            // no config both are 0 and duration is 0.
            val start = (sourceRes?.startTime ?: 0f) * 1000
            val end = (sourceRes?.endTime ?: 0f) * 1000
            val duration = (end - start).toInt()
            val ext = transformation?.get(index)
            // Image keys use only the Uri and the frames flag, so timing changes do not produce a
            // new key; other media also include the transformation times and the duration.
            val cacheKey = if (isValidImage) {
                cacheControl.buildKeyFromArgs(TAG, media.toString(), needVideoToFrames)
            } else {
                cacheControl.buildKeyFromArgs(
                    TAG,
                    media.toString(),
                    needVideoToFrames,
                    ext?.startTime() ?: 0L,
                    "/",
                    ext?.endTime() ?: 0L,
                    "/",
                    duration
                )
            }
            // 检查有没有相关的缓存数据
            val hitCache = cacheControl.getValidCache(cacheKey, WorkflowCacheControl.CacheType.FILE_PATH)
            if (hitCache != null) {
                // 在上一次已经压缩过一次了，则无需再压缩一次了
                val cachedFile = File(hitCache)
                // A directory hit counts as extracted frames: the original media goes into result
                // and the folder is published under framesKey(index). This method itself only ever
                // caches file paths.
                if (cachedFile.isDirectory) {
                    result.add(media)
                    // 需要使用序列帧，则输出这个
                    val framesKey = OutputNames.framesKey(index)
                    data.putData(framesKey, Uri.fromFile(cachedFile))
                    WorkflowLogger.logJob(TAG, "压缩资源加入缓存序列帧:$hitCache")
                } else {
                    val output = Uri.fromFile(cachedFile)
                    result.add(output)
                    WorkflowLogger.logJob(TAG, "压缩资源使用缓存图片:$hitCache")
                }
            } else {
                // 走到这儿，说明该资源之前没有被压缩过
                var outputFile: File
                // 复制一份到缓存目录
                val copyDir = getCopyDir(context)
                // The copy is named by a hash of the Uri string, so the same source reuses and
                // overwrites one copy file.
                val copyFile = File(copyDir, HashUtils.hash(media.toString()))
                FileUtils.copyUriToFile(context, media, copyFile)
                try {
                    // 1.每个图片都先裁切到一个可以接受的程度, 1280
                    // 2.再使用鲁班压缩一次, 200
                    outputFile =
                        Glide
                            .with(context)
                            .asBitmap()
                            .load(copyFile)
                            .override(1280, 1280)
                            .submit()
                            .get()
                            .run {
                                // Overwrites the copy in place at quality 100 so Luban reads the
                                // resized image. Luban's ignoreBy(200) skips files under 200 KB,
                                // and an empty result falls back to the copy.
                                BitmapUtils.saveJpeg(this, copyFile.absolutePath, 100)
                                Luban.with(context)
                                    .ignoreBy(200)
                                    .load(copyFile)
                                    .get()
                                    .firstOrNull() ?: copyFile
                            }
                } catch (e: Exception) {
                    // On any failure the unprocessed copy is used, and its path is still cached
                    // below.
                    e.printStackTrace()
                    outputFile = copyFile
                }
                val output = Uri.fromFile(outputFile)
                result.add(output)
                cacheControl.putCache(cacheKey, outputFile.absolutePath)
                WorkflowLogger.logJob(TAG, "图片压缩结果 -> 路径:${outputFile.absolutePath}")
            }
        }
        if (inputMedias.size != result.size) {
            onFailure(-3, "文件数量不一致")
            return
        }

        // 发布配置
        filledOutputs(inflateByConfig, inputMedias as List<Uri?>, result, sourceLayerInfos, data)
        onSuccess()
    }

    /**
     * 适当清理一下缓存文件夹
     */
    fun trimCache(context: Context, sourceLayerCount: Int) {
        val cacheDir = getCopyDir(context)
        // 缓存保有一定个数的文件
        val trim = 30
        val ignoreCount = 15
        // Keeps max(sourceLayerCount, 15) newest files once the folder exceeds trimCount. Example:
        // 4 layers gives trimCount 30; with 40 files, dropLast(15) deletes the 25 oldest.
        val trimCount = max(sourceLayerCount + ignoreCount, trim)
        val files = cacheDir.listFiles()
        if (files != null && files.size > trimCount) {
            // Sorts in place, oldest first, so dropLast spares the newest files.
            if (files.size > 1) files.sortBy { it.lastModified() }
            try {
                files.dropLast(trimCount - ignoreCount).forEach { FileUtils.deleteFile(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            WorkflowLogger.logJob(TAG, "执行缓存文件夹清理...")
        }
    }

    /**
     * Shared by the copy step and trimCache; the folder is created on demand.
     */
    fun getCopyDir(context: Context): File {
        val copyDirName = "copyDir"
        return File(context.externalCacheDir, copyDirName).apply { if (!exists()) mkdirs() }
    }


    /**
     * 对三个值（素材个数，素材配置，配置是否占卡素材数量）做核对，这里会规则三个素材的输出情况
     * 1.按照媒体资源个数做输出
     * 2.若开启占卡素材规则（inflateByConfig）且配置不空，会以配置长度做输出，
     * 多出的位置上，会对应索引做取模然后拿到对应媒体的输出位置上
     */
    fun filledOutputs(
        inflateByConfig: Boolean,
        inMedias: List<Uri?>,
        outMedias: List<Uri>,
        sourceLayerInfos: List<SourceLayerData>?,
        data: WorkflowData
    ) {
        // Without a config, the size is 0 and no padding or trimming happens.
        val sourceLayerInfoSize = sourceLayerInfos?.size ?: 0

        // 占卡图片资源个数拓展
        val usedMedias = mutableListOf<Uri>()
        // Null inputs become Uri.EMPTY so each index keeps a slot.
        inMedias.forEach { usedMedias.add(it ?: Uri.EMPTY) }
        val changedMedias = sourceLayerInfoSize != inMedias.size
        if (inflateByConfig &&
            !sourceLayerInfos.isNullOrEmpty() && changedMedias) {
            val mediaCount = inMedias.size
            val gap = sourceLayerInfoSize - mediaCount
            // Example: 2 media with 5 layers gives a gap of 3, which appends usedMedias[0], [1]
            // and [0]. With 3 media and 1 layer, the last 2 are removed.
            if (gap > 0) repeat(gap) { usedMedias.add(usedMedias[it % mediaCount]) }
            else repeat(-gap) { usedMedias.removeLast() }
        }
        // 输出占卡后的资源列表
        data.putData("MediaPretreatmentJob_key_out_using_src_medias", usedMedias)
        // Published unpadded, one entry per input.
        data.putData("MediaPretreatmentJob_key_out_compress_medias", outMedias)

        // 广播结果
        for (index in usedMedias.indices) {
            // 如果位置越过了输出数量，则按索引取模使用对应的输出，与usedMedias一致
            val uri = outMedias.getOrElse(index) { outMedias[it % outMedias.size] }
            data.putData(OutputNames.fileKey(index), uri)
        }
    }
}
