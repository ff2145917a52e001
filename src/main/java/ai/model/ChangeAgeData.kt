package ai.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * 年龄修改参数
 */
data class ChangeAgeData(
    @c_2("age") private val age: Int
)
