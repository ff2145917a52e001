package ai.model

import la.c_2

/**
 * 年龄修改参数
 */
data class ChangeAgeData(
    @c_2("age") private val age: Int
)
