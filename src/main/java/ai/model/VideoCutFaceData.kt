/*
 * Ties a video code to optional cut-face data, both read from JSON by Gson.
 */
package ai.model

import com.google.gson.annotations.SerializedName

//---------------------------------------------------------------------------------------------------------------换脸数据

/** 当视频用 */
data class VideoCutFaceData(
    @SerializedName("videoCode")
    val videoCode: String,
    @SerializedName("cutFace")
    val cutFace: CutFace?
) {
    /**
     * Prints a fixed label instead of the class name; a missing cutFace appears as null.
     */
    override fun toString(): String = "MaYiYaHei(videoCode=$videoCode, cutFace=$cutFace)"
}
