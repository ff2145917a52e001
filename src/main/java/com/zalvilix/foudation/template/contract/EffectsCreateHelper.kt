/*
 * Adds effect jobs to a WorkflowBuilder. The jobs exchange data only through named keys from
 * EffectsGraphBuilder.OutputNames: each job's inputKeysMap names the stored keys it reads, its
 * outputKeysMap names where its results go, and directInput carries fixed values. Remote effects
 * follow one chain. An upload job turns fileKey(index) into urlKey(index), the effect job reads
 * that URL and writes urlKey(outputIndex), and a download job saves that URL as
 * fileKey(outputIndex) in resourceDir. Local effects read and write file keys directly. Baby
 * generation uploads every media and collects the results through post hooks.
 */
package com.zalvilix.foudation.template.contract

import ai.model.CompressionPic
import ai.model.HairColorData
import ai.model.ImageEvolutionData
import ai.model.IncreasePicSizeData
import ai.model.SourceCrossDressData
import android.net.Uri
import android.util.ArrayMap
import com.zalvilix.foudation.template.workflow.JobModel
import com.zalvilix.foudation.template.workflow.WorkflowBuilder
import com.zalvilix.foudation.template.workflow.createStringAnyArrayMap
import com.zalvilix.foudation.template.workflow.createStringArrayMap
import com.zalvilix.foundation.base.utils.JsonUtils
import com.zalvilix.foundation.base.utils.LogUtils
import vision.response.FaceDetectResp
import vision.response.FaceDetectResult

/**
 * The helper reads medias and resourceDir from the shared params while it builds jobs. Both are
 * lateinit, so they must be set before any add method that uses them runs, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
internal class EffectsCreateHelper(private val builder: EffectsGraphBuilder.EffectsParams) {
  private val outputNames = EffectsGraphBuilder.OutputNames

  // AutoColor
  internal fun addAutoColor(graphBuilder: WorkflowBuilder, index: Int, outputIndex: Int) {
    // The upload job writes urlKey(index), which is the key the auto color job below reads, so the
    // three jobs form one chain linked by keys.
    graphBuilder.addJob(buildUploadJob(index))
    graphBuilder.addJob(
        JobModel(
            "HttpAutoColorJob",
            inputKeysMap = createStringArrayMap(1).apply {
              put("HttpAutoColorJob_key_in_image_url", outputNames.urlKey(index))
            },
            outputKeysMap = createStringArrayMap(1).apply {
              // For example, index 1 and outputIndex 0 read effect_out_url_index_1 and write
              // effect_out_url_index_0, which the download then turns into
              // effect_out_file_index_0.
              put("HttpAutoColorJob_key_out_image_url", outputNames.urlKey(outputIndex))
            },
        ),
    )
    graphBuilder.addJob(buildDownloadJob(outputIndex))
  }

  // CrossDress
  internal fun addCrossDress(graphBuilder: WorkflowBuilder, index: Int, outputIndex: Int, crossDress: SourceCrossDressData) {
    graphBuilder.addJob(buildUploadJob(index))
    graphBuilder.addJob(
        JobModel(
            "HttpCrossDressJob",
            directInput = createStringAnyArrayMap(6).apply {
              // The six crossDress fields go in as fixed values when the graph is built; only the
              // image arrives through a key.
              put("HttpCrossDressJob_key_in_customised_id", crossDress.customisedId)
              put("HttpCrossDressJob_key_in_prompt", crossDress.prompt)
              put("HttpCrossDressJob_key_in_hair_style", crossDress.hairStyle)
              put("HttpCrossDressJob_key_in_cloth_style", crossDress.clothStyle)
              put("HttpCrossDressJob_key_in_auto_mask_type", crossDress.autoMaskType)
              put("HttpCrossDressJob_key_in_seed", crossDress.seed)
            },
            inputKeysMap = createStringArrayMap(1).apply {
              put("HttpCrossDressJob_key_in_image_url", outputNames.urlKey(index))
            },
            outputKeysMap = createStringArrayMap(1).apply {
              put("HttpCrossDressJob_key_out_image_url", outputNames.urlKey(outputIndex))
            },
        ),
    )
    graphBuilder.addJob(buildDownloadJob(outputIndex))
  }

  // Compress
  internal fun addEnhanceCompress(graphBuilder: WorkflowBuilder, compressionPic: CompressionPic, index: Int, outputIndex: Int) {
    // There is no upload or download here, because compression works on local files: it reads
    // fileKey(index), writes fileKey(outputIndex) and takes resourceDir as a fixed value.
    graphBuilder.addJob(
        JobModel(
            "EnhanceCompressJob",
            directInput = createStringAnyArrayMap(2).apply {
              put("EnhanceCompressJob_input_config_bean", compressionPic)
              put("EnhanceCompressJob_input_resource_dir", builder.resourceDir)
            },
            inputKeysMap = createStringArrayMap(1).apply {
              put("EnhanceCompressJob_input_image_path", outputNames.fileKey(index))
            },
            outputKeysMap = createStringArrayMap(1).apply {
              put("EnhanceCompressJob_output_image_path", outputNames.fileKey(outputIndex))
            },
        ),
    )
  }

  // FaceAging
  internal fun addChangeAge(graphBuilder: WorkflowBuilder, index: Int, outputIndex: Int, imageEvolution: ImageEvolutionData) {
    graphBuilder.addJob(buildUploadJob(index))
    graphBuilder.addJob(
        JobModel(
            "HttpChangeAgeJob",
            directInput = createStringAnyArrayMap(1).apply {
              // The whole ImageEvolutionData is passed as one direct value; buildGraph only takes
              // this path when modelTag is 3.
              put("HttpChangeAgeJob_key_in_image_evolution_data", imageEvolution)
            },
            inputKeysMap = createStringArrayMap(1).apply {
              put("HttpChangeAgeJob_key_in_image_url", outputNames.urlKey(index))
            },
            outputKeysMap = createStringArrayMap(1).apply {
              put("HttpChangeAgeJob_key_out_image_url", outputNames.urlKey(outputIndex))
            },
        ),
    )
    graphBuilder.addJob(buildDownloadJob(outputIndex))
  }

  // BabyGenerate
  internal fun addBabyGenerate(
      graphBuilder: WorkflowBuilder,
      fatherIndex: Int,
      motherIndex: Int,
      outputIndex: Int,
      imageEvolutionData: ImageEvolutionData
  ) {
    // The post hooks below fill both maps, keyed by media Uri, as their jobs finish. The maps are
    // placed into the baby job's directInput while still empty.
    var multiOutputUrlMap = ArrayMap<Uri, String?>()
    var multiEthnicityMap = ArrayMap<Uri, String?>()
    for (i in builder.medias.indices) {
      // Only element 0 counts as the father. Every later media uses motherIndex and shares its
      // keys. For example, with father 1 and mother 2, element 0 uploads effect_out_file_index_1
      // into baby_gen_upload_1, and element 1 uploads effect_out_file_index_2 into
      // baby_gen_upload_2.
      val isFather = (i == 0)
      // This key lies outside the OutputNames scheme, so these uploads write no effect_out_url
      // slot.
      val outputUrl = "baby_gen_upload_${if (isFather) fatherIndex else motherIndex}"
      val uri = builder.medias[i]
      // Unlike buildUploadJob, this upload has no skip key. Its post hook copies the uploaded URL
      // from the job data into multiOutputUrlMap under this media's Uri.
      graphBuilder.addJob(
          JobModel(
              "FileUploadJob",
              inputKeysMap = createStringArrayMap(1).apply {
                put("FileUploadJob_key_in_upload_file_path", outputNames.fileKey(if (isFather) fatherIndex else motherIndex))
              },
              outputKeysMap = createStringArrayMap(1).apply {
                put("FileUploadJob_key_out_upload_url", outputUrl)
              },
              postHook = {
                multiOutputUrlMap[uri] = it.getRawValue(outputUrl) as String?
              }),
      )
      // Face detection stores its raw response under ethnicity_N. Its post hook parses the
      // response's output JSON as FaceDetectResult and keeps only the first attribute's ethnicity;
      // if any step of that safe-call chain is null, it stores null.
      val ethnicityKey = "ethnicity_${if (isFather) fatherIndex else motherIndex}"
      graphBuilder.addJob(
          JobModel(
              "HttpFaceDetectJob",
              inputKeysMap = createStringArrayMap(1).apply {
                // This job reads the URL key that the upload just above writes for the same media.
                put("HttpFaceDetectJob_key_in_image_url", outputUrl)
              },
              outputKeysMap = createStringArrayMap(1).apply {
                put("HttpFaceDetectJob_key_out_face_detect_result", ethnicityKey)
              },
              postHook = {
                val raw = it.getRawValue(ethnicityKey) as FaceDetectResp?
                val resultJson = JsonUtils.fromJson(raw?.output, FaceDetectResult::class.java)
                multiEthnicityMap[uri] = resultJson?.attrs?.firstOrNull()?.ethnicity
              }),
      )
    }
    // The baby job has no input keys: it takes the media list, both maps and the evolution data
    // from directInput. Only its video URL goes through a key, urlKey(outputIndex), which the
    // download then saves as fileKey(outputIndex).
    graphBuilder.addJob(
        JobModel(
            "HttpBabyGenerateJob",
            directInput = createStringAnyArrayMap(1).apply {
              put("HttpBabyGenerateJob_key_in_image_evolution_data", imageEvolutionData)
              put("HttpBabyGenerateJob_key_in_multi_swap_uri", builder.medias)
              put("HttpBabyGenerateJob_key_in_multi_swap_url", multiOutputUrlMap)
              put("HttpBabyGenerateJob_key_in_ethnicity_map", multiEthnicityMap)
            },
            outputKeysMap = createStringArrayMap(1).apply {
              put("HttpBabyGenerateJob_key_out_video_url", outputNames.urlKey(outputIndex))
            },
        ),
    )
    graphBuilder.addJob(buildDownloadJob(outputIndex))
  }

  // FaceFeature
  internal fun addFaceFeature(graphBuilder: WorkflowBuilder, index: Int, outputIndex: Int) {
    // Unlike buildUploadJob, this upload writes its URL and S3 value to the outputIndex slots
    // rather than the index slots.
    graphBuilder.addJob(
        JobModel(
            "FileUploadJob",
            inputKeysMap = createStringArrayMap(2).apply {
              put("FileUploadJob_key_in_upload_file_path", outputNames.fileKey(index))
              put("FileUploadJob_key_in_skip_url_if_exist", outputNames.urlKey(index))
            },
            outputKeysMap = createStringArrayMap(2).apply {
              put("FileUploadJob_key_out_upload_url", outputNames.urlKey(outputIndex))
              put("FileUploadJob_key_out_s3_image", outputNames.s3Key(outputIndex))
            },
        ),
    )
    // Face feature uses three URL slots and no download. For example, outputIndex 2 keeps the
    // uploaded URL in effect_out_url_index_2, the raw detection in effect_out_url_index_3 and the
    // parsed FaceDetectResult in effect_out_url_index_4.
    val outputName = outputNames.urlKey(outputIndex + 1)
    graphBuilder.addJob(
        JobModel(
            "HttpFaceDetectJob",
            inputKeysMap = createStringArrayMap(1).apply {
              put("HttpFaceDetectJob_key_in_image_url", outputNames.urlKey(outputIndex))
            },
            outputKeysMap = createStringArrayMap(1).apply {
              put("HttpFaceDetectJob_key_out_face_detect_result", outputName)
            },
            postHook = {
              val raw = it.getRawValue(outputName) as FaceDetectResp?
              val parsed = JsonUtils.fromJson(raw?.output, FaceDetectResult::class.java)
              LogUtils.logMessage("after output face detect result: $parsed")
              parsed?.also { output ->
                it.putData(outputNames.urlKey(outputIndex + 2), output)
              }
            },
        ),
    )
  }

  // HairColor
  internal fun addHairColor(graphBuilder: WorkflowBuilder, index: Int, outputIndex: Int, hairColorData: HairColorData) {
    graphBuilder.addJob(buildUploadJob(index))
    graphBuilder.addJob(
        JobModel(
            "HttpHairColorJob",
            directInput = createStringAnyArrayMap(4).apply {
              // The style code and the three HSV ratios go in as fixed values.
              put("HttpHairColorJob_key_in_style_code", hairColorData.styleCode)
              put("HttpHairColorJob_key_in_h_ratio", hairColorData.hRatio)
              put("HttpHairColorJob_key_in_s_ratio", hairColorData.sRatio)
              put("HttpHairColorJob_key_in_v_ratio", hairColorData.vRatio)
            },
            inputKeysMap = createStringArrayMap(1).apply {
              put("HttpHairColorJob_key_in_image_url", outputNames.urlKey(index))
            },
            outputKeysMap = createStringArrayMap(1).apply {
              put("HttpHairColorJob_key_out_image_url", outputNames.urlKey(outputIndex))
            },
        ),
    )
    graphBuilder.addJob(buildDownloadJob(outputIndex))
  }

  // IncreasePicSize
  internal fun addIncreasePicSize(graphBuilder: WorkflowBuilder, increasePicSizeData: IncreasePicSizeData, index: Int, outputIndex: Int) {
    // Like compression, this job runs on local file keys, with no upload or download.
    graphBuilder.addJob(
        JobModel(
            "IncreasePicSizeJob",
            directInput = createStringAnyArrayMap(2).apply {
              put("IncreasePicSizeJob_input_config_bean", increasePicSizeData)
              put("IncreasePicSizeJob_input_resource_dir", builder.resourceDir)
            },
            inputKeysMap = createStringArrayMap(1).apply {
              put("IncreasePicSizeJob_input_image_path", outputNames.fileKey(index))
            },
            outputKeysMap = createStringArrayMap(1).apply {
              put("IncreasePicSizeJob_output_image_path", outputNames.fileKey(outputIndex))
            },
        ),
    )
  }

  /**
   * urlKey(index) is both the skip input and the upload output, so every effect reading the same
   * input index points at one URL slot. For example, index 1 reads effect_out_file_index_1 and
   * writes effect_out_url_index_1 and effect_out_s3_index_1.
   */
  private fun buildUploadJob(index: Int): JobModel {
    return JobModel(
        "FileUploadJob",
        inputKeysMap = createStringArrayMap(2).apply {
          put("FileUploadJob_key_in_upload_file_path", outputNames.fileKey(index))
          put("FileUploadJob_key_in_skip_url_if_exist", outputNames.urlKey(index))
        },
        outputKeysMap = createStringArrayMap(2).apply {
          put("FileUploadJob_key_out_upload_url", outputNames.urlKey(index))
          put("FileUploadJob_key_out_s3_image", outputNames.s3Key(index))
        },
    )
  }

  /**
   * The download saves the URL held in urlKey(index) under resourceDir and records the local path
   * in fileKey(index), so later local steps can read that file key.
   */
  private fun buildDownloadJob(index: Int): JobModel {
    return JobModel(
        "FileDownload",
        directInput = createStringAnyArrayMap(1).apply {
          put("FileDownload_key_download_dir", builder.resourceDir)
        },
        inputKeysMap = createStringArrayMap(1).apply {
          put("FileDownload_key_download_url", outputNames.urlKey(index))
        },
        outputKeysMap = createStringArrayMap(1).apply {
          put("FileDownload_key_download_path", outputNames.fileKey(index))
        },
    )
  }
}
