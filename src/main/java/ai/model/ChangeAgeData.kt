package ai.model

import com.google.gson.annotations.SerializedName

/**
 * 年龄修改参数
 */
data class ChangeAgeData(
    @SerializedName("age") private val age: Int
)
