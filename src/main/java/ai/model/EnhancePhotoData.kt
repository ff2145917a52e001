package ai.model

import la.c_2

/**
 * 高清修复请求
 */
data class EnhancePhotoData(
    @c_2("repairScratch") private val repairScratch: Boolean,
    @c_2("provider") private val provider: Int
)
