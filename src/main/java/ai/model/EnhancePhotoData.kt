package ai.model

import com.google.gson.annotations.SerializedName

/**
 * 高清修复请求
 */
data class EnhancePhotoData(
    @SerializedName("repairScratch") private val repairScratch: Boolean,
    @SerializedName("provider") private val provider: Int
)
