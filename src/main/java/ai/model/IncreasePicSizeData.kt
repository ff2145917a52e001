package ai.model

import com.google.gson.annotations.SerializedName

/** 放大图 */
data class IncreasePicSizeData(
    @SerializedName("screemMultiple")
    val screenMultiple: Float //放大倍数
)
