package ai.model

import com.google.gson.annotations.SerializedName

/** 多人换脸 */
data class MultiSwapFaceData(
    @SerializedName("swapFaceVideoCode")
    val swapFaceVideoCode: String = "",
    @SerializedName("sourceIndexList")
    val sourceIndexList: List<Int> = emptyList(),
    @SerializedName("faceList")
    val faceList : List<String> = emptyList()
)
