/*
 * Turns an ordered list of SpecialEffect entries into one WorkflowBuilder by passing each entry to
 * EffectsCreateHelper. Callers fill an EffectsParams, call build(), then call buildGraph. Each
 * effect reads its source slot and writes to the slot numbered by its list position.
 */
package com.zalvilix.foudation.template.contract

import ai.model.SpecialEffect
import android.net.Uri
import com.zalvilix.foudation.template.config.Transformation
import com.zalvilix.foudation.template.workflow.WorkflowBuilder

/**
 * The constructor is private, so instances come only from EffectsParams.build().
 */
class EffectsGraphBuilder private constructor(private val params: EffectsParams) {
  private val helper = EffectsCreateHelper(params)
  fun buildGraph(specialEffects: List<SpecialEffect>): WorkflowBuilder {
    val graphBuilder = WorkflowBuilder()
    for (index in specialEffects.indices) {
      val effect = specialEffects[index]
      // effect.type chooses the source slot, and the list position chooses the output slot; for
      // example, effect 0 with type 1 reads slot 1 and writes slot 0.
      val inputIndex = effect.type
      val outputIndex = index
      val autoColor = effect.autoColor
      val compression = effect.compression
      val changeAge = effect.imageEvolution
      val increasePicSize = effect.increasePicSize
      val hairColor = effect.hairColor
      val crossDress = effect.sourceCrossDress
      val faceFeature = effect.generateType
      // Only the first non-null field in this order is used. An effect that matches none of the
      // branches adds no jobs, and that includes imageEvolution with a modelTag other than 2 or 3.
      if (autoColor != null) {
        helper.addAutoColor(graphBuilder, inputIndex, outputIndex)
      } else if (compression != null) {
        helper.addEnhanceCompress(graphBuilder, compression, inputIndex, outputIndex)
      } else if (increasePicSize != null) {
        helper.addIncreasePicSize(graphBuilder, increasePicSize, inputIndex, outputIndex)
      } else if (changeAge != null && changeAge.modelTag == 3) {
        // Face aging ignores effect.type and reads the slot named by faceAgingImgSourceIndex,
        // which defaults to 1.
        val inputIndex = changeAge.faceAgingImgSourceIndex ?: 1
        helper.addChangeAge(graphBuilder, inputIndex, outputIndex, changeAge)
      } else if (changeAge != null && changeAge.modelTag == 2) {
        // addBabyGenerate takes (father, mother); defaults are 1 and 2.
        val fatherIndex = changeAge.fatherImgSourceIndex ?: 1
        val motherIndex = changeAge.motherImgSourceIndex ?: 2
        helper.addBabyGenerate(graphBuilder, fatherIndex, motherIndex, outputIndex, changeAge)
      } else if (hairColor != null) {
        helper.addHairColor(graphBuilder, inputIndex, outputIndex, hairColor)
      } else if (crossDress != null) {
        helper.addCrossDress(graphBuilder, inputIndex, outputIndex, crossDress)
      } else if (faceFeature != null) {
        helper.addFaceFeature(graphBuilder, inputIndex, outputIndex)
      }
    }
    return graphBuilder
  }


  /**
   * medias and resourceDir must be set before buildGraph runs, because the helper reads them while
   * it adds jobs.
   */
  class EffectsParams {
    lateinit var medias: List<Uri>
    var transformations: Map<Int, Transformation> = mapOf()
    lateinit var resourceDir: String
    internal fun withResourceDir(dirPath: String) =
      this.also { it.resourceDir = dirPath }

    fun build() = EffectsGraphBuilder(this)
  }

  object OutputNames {
    /**
     * The keys differ only by the appended index; for example, fileKey(3) is
     * effect_out_file_index_3.
     */
    fun fileKey(index: Int) = "effect_out_file_index_$index"
    fun urlKey(index: Int) = "effect_out_url_index_$index"
    fun s3Key(index: Int) = "effect_out_s3_index_$index"
    fun framesKey(index: Int) = "effect_out_frames_index_$index"
  }
}
