package ai.model

import com.google.gson.annotations.SerializedName

// 跨性别
data class SourceCrossDressData(
    @SerializedName("customisedID")
    val customisedId: String? = null,

    @SerializedName(value = "prompt")
    val prompt: String? = null,

    @SerializedName("hairStyle")
    val hairStyle: Int? = null, //男生头发样式

    @SerializedName("clothStyle")
    val clothStyle: Int? = null, //男生衣服样式

    @SerializedName("autoMaskType")
    val autoMaskType: String? = null, //去头：CLOTH, 刘海：FRINGE,
    
    @SerializedName("seed")
    val seed: Long? = null,
)
