package com.welnotra.test.common.data

import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean
import vision.response.CelebrityBean

/** 导航数据管理器 */
interface NavManager {

    /** 根据脸型和性别查询匹配的发型 */
    fun listByShapeAndGender(shape: String, gender: String): List<CelebrityBean>

    /** 根据脸型查询匹配的发型 */
    fun listByShape(shape: String): List<CelebrityBean>

    /** 当前的发色 */
    fun getColorStyle() : CelebrityBean?

    /** 获取所有的“补充风格” */
    fun getExtraStyles() : List<ExtraStyleBean?>

    /** 当前的发型样式 */
    fun getHairStyle() : CelebrityBean?

    /** 脸型模块：按性别分组的推荐发型 */
    fun getFaceTree() : CelebrityBean?
}
