/*
 * Crops a photo around a face to a set scale and aspect ratio, and passes on the path of the saved
 * JPEG. execute takes the face box from its input, or in multi-face mode from a merge of all
 * detected faces, or from detection when no box is given, and then checks the crop cache. On a
 * miss it maps the box to full image size and builds the crop from the CutFace scale, ratio and
 * offsets. It clips the crop to the image, saves it under the save dir and caches the path.
 * Detection waits on Glide and on the face SDK, so execute blocks its calling thread.
 */
package com.zalvilix.foudation.template.workflow.jobs

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import com.bumptech.glide.Glide
import com.zalvilix.foudation.template.config.FaceData
import com.zalvilix.foudation.template.config.FaceRect
import com.zalvilix.foudation.template.workflow.JobExecutor
import com.zalvilix.foudation.template.workflow.WorkflowData
import com.zalvilix.foudation.template.workflow.WorkflowLogger
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl
import com.zalvilix.foundation.base.utils.BitmapUtils
import ai.model.CutFace
import com.zalvilix.foudation.template.utils.FaceSdkWrapper
import java.util.concurrent.CountDownLatch
import java.io.File
import kotlin.math.max
import kotlin.math.min

/**
 * 描述: 剪切人脸照片
 */
class CropFaceScaleJob : JobExecutor {

    /**
     * Input keys are read by execute; the output key is written on every success path, with either
     * a cropped file path or the original photo's path.
     */
    companion object {
        const val CropFaceScaleJob_key_in_cut_face_rect = "CropFaceScaleJob_key_in_cut_face_rect"
        const val CropFaceScaleJob_key_in_cut_face_bean = "CropFaceScaleJob_key_in_cut_face_bean"
        const val CropFaceScaleJob_key_in_crop_photo_path = "CropFaceScaleJob_key_in_crop_photo_path"
        const val CropFaceScaleJob_key_in_save_dir_path = "CropFaceScaleJob_key_in_save_dir_path"

        // input bool 是否多人脸
        const val CropFaceScaleJob_key_in_crop_multi_face = "CropFaceScaleJob_key_in_crop_multi_face"

        const val CropFaceScaleJob_key_out_bitmap_path = "CropFaceScaleJob_key_out_bitmap_path"

    }

    override fun execute(
        context: Context,
        data: WorkflowData,
        cacheControl: WorkflowCacheControl,
        onSuccess: (() -> Unit),
        onFailure: ((errorCode: Int, errorMsg: String?) -> Unit)
    ) {
        WorkflowLogger.logJob("CropFaceScaleJob", "开始runWorkFlow")
        val inputPathUri = data.getInput(CropFaceScaleJob_key_in_crop_photo_path) as? Uri
        val cutFaceBean = data.getInput(CropFaceScaleJob_key_in_cut_face_bean) as? CutFace
        // The face box is optional here; a null box leads to detection further down.
        var faceRect = data.getInput(CropFaceScaleJob_key_in_cut_face_rect) as? FaceData
        val saveDirPath = data.getInputString(CropFaceScaleJob_key_in_save_dir_path)

        val cropMultiFace = data.getInputBoolean(CropFaceScaleJob_key_in_crop_multi_face)

        // The face box is not part of this check. A missing photo, CutFace or save dir fails with
        // -1, and the message lists all three values.
        if (false == data.areAllValid(inputPathUri, cutFaceBean, saveDirPath)) {
            onFailure.invoke(-1, "inputPathUri=$inputPathUri, cutFaceBean=$cutFaceBean, saveDirPath=$saveDirPath")
            return
        }
        // These bare !! statements smart-cast both values to non-null for the rest of the method,
        // after the check above.
        inputPathUri!!
        cutFaceBean!!

        // Multi-face mode throws away any supplied face box. When nothing is detected, the job
        // succeeds and outputs the Uri's path uncropped.
        if (cropMultiFace) {
            WorkflowLogger.logJob("CropFaceScaleJob", "任务采用多人脸裁剪模式...")
            val faces = detectFaces(context = context, uri = inputPathUri)
            if (faces.isNullOrEmpty()) {
                WorkflowLogger.logJob("CropFaceScaleJob", "无人脸信息, 返回原图...")
                data.putData(CropFaceScaleJob_key_out_bitmap_path, inputPathUri.path!!)
                onSuccess.invoke()
                return
            }
            faceRect = mergeFaceRects(faces)
        }

        if (faceRect == null) {
            WorkflowLogger.logJob("CropFaceScaleJob", "人脸信息为空, 自动检测...")
            // If detection finds nothing or fails, the job fails with -6.
            faceRect = detectLargestFace(context = context, uri = inputPathUri)
            if (faceRect == null) {
                onFailure.invoke(-6, null)
                return
            }
        }

        // The key holds the photo, the crop ratios and offsets, the image size and orientation and
        // the face rect, so a change to any of them misses the cache and crops afresh.
        val cacheKey = cacheControl.buildKeyFromArgs(
            inputPathUri,
            cutFaceBean.faceRatio,
            cutFaceBean.faceScale,
            cutFaceBean.centerOffsetX.toString(),
            cutFaceBean.centerOffsetY.toString(),
            faceRect.imageHeight,
            faceRect.imageWidth,
            faceRect.orientation,
            faceRect.rect.toSpecKey()
        )
        val cacheValue = cacheControl.getValidCache(cacheKey, WorkflowCacheControl.CacheType.FILE_PATH)
        if (cacheValue != null) {
            data.putData(CropFaceScaleJob_key_out_bitmap_path, cacheValue)
            WorkflowLogger.logJob("CropFaceScaleJob", "裁剪人脸使用缓存:${cacheValue}, key:$cacheKey")
            onSuccess.invoke()
            return
        }

        // The original pixel size is the frame for the crop; a zero width or height fails with -3.
        val originImageRect = BitmapUtils.readImageRect(context = context, uri = inputPathUri)
        if (originImageRect.width() == 0 || originImageRect.height() == 0) {
            onFailure.invoke(-3, null)
            return
        }

        // scaledTo maps the box from its own source size to the original image size. This matters
        // for detected boxes, which are measured on the smaller detection bitmap.
        faceRect.rect.scaledTo(originImageRect.width(), originImageRect.height()).apply {
            val centerX = this.centerX().toFloat()
            val centerY = this.centerY().toFloat()
            // Crop width is face height times faceScale and crop height is that width over
            // faceRatio; e.g. a 200 px tall face with faceScale 2 and faceRatio 0.8 gives a 400 by
            // 500 crop centred on the face.
            var wide = this.height() * cutFaceBean.faceScale
            val height = wide / cutFaceBean.faceRatio

            // Edges are truncated to Int, so the crop can be a pixel smaller than wide by height.
            val targetRect = Rect(
                (centerX - wide / 2).toInt(),
                (centerY - height / 2).toInt(),
                (centerX + wide / 2).toInt(),
                (centerY + height / 2).toInt()
            )

            // 设置偏移量
            cutFaceBean.centerOffsetX?.let { ox -> targetRect.offset(-(ox * this.width()).toInt(), 0) }
            // Offsets are fractions of the face size and move the crop opposite their sign;
            // centerOffsetY 0.1 on a 200 px face moves it 20 px up.
            cutFaceBean.centerOffsetY?.let { oy -> targetRect.offset(0, -(oy * this.height()).toInt()) }

            // intersect clips targetRect to the image in place. A crop of (-50,-50,350,450) on a
            // 300 by 400 image becomes (0,0,300,400). With no overlap or an empty result, the job
            // outputs the original path.
            if (!targetRect.intersect(originImageRect) || targetRect.width() == 0 || targetRect.height() == 0) {
                data.putData(CropFaceScaleJob_key_out_bitmap_path, inputPathUri.path!!)
                onSuccess.invoke()
                return
            }

            // A failed crop fails the job with -1.
            val croppedBitmap = BitmapUtils.cropBitmapFromUri(context = context, uri = inputPathUri, rect = targetRect)
            if (null == croppedBitmap) {
                onFailure.invoke(-1, null)
                return
            }
            // The nanoTime suffix gives each crop its own file name in the save dir.
            val cropPhotoPath = File(saveDirPath, "cropped_${System.nanoTime()}.jpg").absolutePath
            BitmapUtils.saveJpeg(croppedBitmap, cropPhotoPath)

            // The next run with the same photo, ratios, offsets and face box reuses this file
            // through the cache lookup above.
            cacheControl.putCache(cacheKey, cropPhotoPath)

            data.putData(CropFaceScaleJob_key_out_bitmap_path, cropPhotoPath)
            WorkflowLogger.logJob("CropFaceScaleJob", "裁剪人脸结果:${cropPhotoPath}")
            onSuccess.invoke()
        }
    }

    /**
     * Returns one FaceData whose box is the union of all boxes. Source size, image size and
     * orientation come from the face with the largest box area.
     */
    fun mergeFaceRects(faceList: List<FaceData>): FaceData {
        // Starting at MAX and MIN values lets the first face set all four edges. For boxes
        // (10,10,50,50) and (100,20,160,90) the union is (10,10,160,90).
        val fusionRect = Rect(Int.MAX_VALUE, Int.MAX_VALUE, Int.MIN_VALUE, Int.MIN_VALUE)
        var largestFace: FaceData? = null
        for (face in faceList) {
            if (null == largestFace) {
                largestFace = face
            } else {
                // A strict comparison, so on equal areas the earlier face is kept.
                if (face.rect.area > largestFace.rect.area) {
                    largestFace = face
                }
            }
            fusionRect.left = min(fusionRect.left, face.rect.left)
            fusionRect.top = min(fusionRect.top, face.rect.top)
            fusionRect.right = max(fusionRect.right, face.rect.right)
            fusionRect.bottom = max(fusionRect.bottom, face.rect.bottom)
        }
        WorkflowLogger.logJob("CropFaceScaleJob", "人脸框合成结果:$fusionRect")

        // The merged box keeps the largest face's source size, so scaledTo in execute maps it from
        // the same frame.
        val faceRect = FaceRect(largestFace!!.rect.sourceWidth, largestFace.rect.sourceHeight)
        faceRect.left = fusionRect.left
        faceRect.top = fusionRect.top
        faceRect.right = fusionRect.right
        faceRect.bottom = fusionRect.bottom

        // FaceData takes image width, then orientation, then image height.
        return FaceData(faceRect, largestFace.imageWidth, largestFace.orientation, largestFace.imageHeight)
    }

    /**
     * Returns the detected faces as boxes on the downscaled bitmap, or null when the detector
     * reports failure or any exception is thrown. Glide's get() and the latch both block the
     * calling thread.
     */
    fun detectFaces(
        context: Context,
        uri: Uri
    ): List<FaceData>? {
        try {
            // The image is loaded at 640 px for detection; boxes are in that picture's coordinates.
            val bitmap = Glide.with(context).asBitmap().load(uri).override(640).submit().get()
            var faces: List<FaceData>? = null
            val done = CountDownLatch(1)
            // The first callback maps each result to a FaceData sized to the bitmap, with
            // orientation 0. The second callback only releases the latch, which leaves faces null.
            FaceSdkWrapper.detectFace(bitmap, { list ->
                faces = list.map {
                    val rect = FaceRect(bitmap.width, bitmap.height).apply {
                        left = it.boundingBox.left
                        top = it.boundingBox.top
                        right = it.boundingBox.right
                        bottom = it.boundingBox.bottom
                    }
                    FaceData(rect, bitmap.width, 0, bitmap.height)
                }
                done.countDown()
            }, { done.countDown() })
            // Waits with no timeout until one of the two callbacks counts down.
            done.await()
            return faces
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns the first entry of the detected list, or null when detection gives no list.
     */
    fun detectLargestFace(context: Context, uri: Uri): FaceData? {
        val faces = detectFaces(context = context, uri = uri)
        return faces?.first()
    }
}
