/*
 * Describes one layer of a composition as read from JSON by Gson: which source it uses, its time
 * span, and optional filters, shaders, per-frame data, mask animation and effects, plus flags for
 * display and touch. Only the nullable fields are meant to be absent; the rest are expected in
 * every record.
 */
package ai.model

import com.google.gson.annotations.SerializedName

/**
 * Because this is a data class, equals compares every property, and a FloatArray in lookupFilter
 * compares by identity, so two layers whose filters hold the same numbers are still unequal.
 */
data class SourceLayerData(
    //源文件在所属素材列表中的位置。注意视频会被分割为两个素材，一个声音素材则offset为0，另一个视频则进一步加上Offset才是它在所属列表中的位置。
    @SerializedName("sourceIndex")
    val sourceIndex: Int,

    //素材开始时刻
    @SerializedName("startTime")
    val startTime: Float,

    //素材结束时刻
    @SerializedName("endTime")
    val endTime: Float,

    //查找滤镜，可缺省，一个素材只能存在一个
    @SerializedName("lookupFilter")
    val lookupFilter: Map<String, FloatArray>?,

    //每帧变化数据
    @SerializedName("frameData")
    val frameData: List<FrameData>?,

    //动画类型
    @SerializedName("maskAnim")
    val maskAnim: SourceMaskAnim?,

    @SerializedName("customShader")
    val customShader: String?,

    //头尾剪切
    @SerializedName("cut")
    val cut: Float?,


    @SerializedName("customShaders")
    val customShaders: List<String>?,

    @SerializedName("customShadersOverSource")
    val customShadersOverSource: List<String>?,

    @SerializedName("customShadersBeforeCorp")
    val customShadersBeforeCorp: List<String>?,

    //此图层应用的特效
    @SerializedName("sourceEffects")
    val sourceEffects: List<Any>?,

    //Pedant（exportVideo）URL, null -1（拼充口）,0 video, 1 image
    @SerializedName("baseOn")
    val baseOn: Int,

    //0:复制;1:已编辑;2:隐藏自身
    @SerializedName("copyEditedAndHidden")
    val copyEditedAndHidden: Int,

    //图片序列
    @SerializedName("imageSquenceListOnSource")
    val imageSequenceListOnSource: List<String>?,

    @SerializedName("imageSquenceListOverSource")
    val imageSequenceListOverSource: List<String>?,

    @SerializedName("contentMode")
    val contentMode: Int,

    //是否需要自拍分割
    @SerializedName("isNeedSelfieSegmentation")
    val isNeedSelfieSegmentation: Boolean?,

    //是否可点击
    @SerializedName("isSourceCanTouch")
    val isSourceCanTouch: Boolean,
) {
    /**
     * Replaces the generated toString so logs show only the index, time range and shader, not the
     * lists and maps.
     */
    override fun toString(): String {
        // For example, sourceIndex 2, startTime 0.0, endTime 1.5 and no shader print as "index:2,
        // [0.0, 1.5], shader:null".
        return "index:${sourceIndex}, [$startTime, $endTime], shader:$customShader"
    }
}
