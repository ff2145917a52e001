package ai.model

import la.SerializedName

/** 放大图 */
data class IncreasePicSizeData(
    @SerializedName("screemMultiple")
    val screenMultiple: Float //放大倍数
)
