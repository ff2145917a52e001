package ai.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * 高清修复请求
 */
data class EnhancePhotoData(
    @c_2("repairScratch") private val repairScratch: Boolean,
    @c_2("provider") private val provider: Int
)
