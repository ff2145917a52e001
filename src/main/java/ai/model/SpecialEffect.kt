package ai.model

import com.google.gson.annotations.SerializedName

/**
 * One effect of an effect config: [type] is the input slot it reads; EffectsGraphBuilder builds the
 * first of the other fields that is set. A [generateType] asks for the face feature (upload and
 * face detection).
 */
data class SpecialEffect(
    @SerializedName("type") val type: Int = 0,
    @SerializedName("autoColor") val autoColor: Any? = null,
    @SerializedName("compression") val compression: CompressionPic? = null,
    @SerializedName("imageEvolution") val imageEvolution: ImageEvolutionData? = null,
    @SerializedName("increasePicSize") val increasePicSize: IncreasePicSizeData? = null,
    @SerializedName("hairColor") val hairColor: HairColorData? = null,
    @SerializedName("sourceCrossDress") val sourceCrossDress: SourceCrossDressData? = null,
    @SerializedName("generateType") val generateType: Int? = null,
)
