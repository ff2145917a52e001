/*
 * Maps a JobModel's jobType string to a new executor instance on every call, logging each request.
 * Unknown types return null, leaving the caller to decide what to do. Several type strings differ
 * from the class they produce, e.g. "CutoutJob" creates CutoutInputCheckJob and "FileDownload"
 * creates FileDownloadJob. Workflow configs must therefore use the strings listed here, not the
 * class names.
 */
package com.zalvilix.foudation.template.workflow.jobs

import com.zalvilix.foudation.template.workflow.JobExecutor
import com.zalvilix.foudation.template.workflow.JobExecutorFactory
import com.zalvilix.foudation.template.workflow.JobModel
import com.zalvilix.foundation.base.utils.LogUtils

object DefaultJobFactory : JobExecutorFactory {

    override fun createExecutor(model: JobModel): JobExecutor? {
        LogUtils.logWithTag("WorkflowModel", "createJob:${model.jobType}")

        return when (model.jobType) {
            // Matched before the string literals, so the EMPTY type takes this branch even if it
            // equals one of them.
            JobModel.EMPTY.jobType -> DummyJob()
            "HttpAutoColorJob" -> AutoColorJob()
            "HttpAnimalVideoJob" -> AnimalVideoJob()
            "HttpCartoonPhotoJob" -> PlaceholderJob()
            "HttpCartoonVideoJob" -> CartoonVideoJob()
            "HttpMaYiYaHeiJob" -> HttpMaYiYaHeiJob()
            "HttpDynamicFaceJob" -> DynamicFaceJob()
            "HttpPhotoEnhancedJob" -> HttpPhotoEnhancedJob()
            "IncreasePicSizeJob" -> IncreasePicSizeJob()
            "HttpFaceSwapJob" -> FaceSwapJob()
            "HttpFaceEditJob" -> FaceEditJob()
            "HttpChangeAgeJob" -> ChangeAgeJob()
            "HttpCrossDressJob" -> CrossDressJob()
            "HttpHairColorJob" -> HairColorJob()
            "HttpBabyGenerateJob" -> BabyGenerateJob()
            "HttpImage3dJob" -> Http3dImageJob()
            "HttpFaceDetectJob" -> FaceDetectJob()
            "CropFaceScaleJob" -> CropFaceScaleJob()

            "FileDownload" -> FileDownloadJob()
            "FileUploadJob" -> FileUploadJob()
            "ConfigParseJob" -> ConfigParseJob()
            "MediaPretreatmentJob" -> MediaPretreatmentJob()
            "MediaAfterProcessJob" -> MediaAfterProcessJob()
            "EnhanceCompressJob" -> EnhanceCompressJob()
            "CutoutJob" -> CutoutInputCheckJob()
            else -> null
        }
    }
}
