/*
 * Builds four NavigationData modules once, each from its AppConfig module id, and turns the values
 * they publish into lookup tables that the NavManager queries read. The two style modules fill
 * configMap, and the hair module fills the shape and shape-plus-gender tables. The shape module's
 * value is only read back whole. initialize must run before any getter that reads a module, and
 * the tables stay empty until a module publishes a value.
 */
package com.welnotra.test.common.data

import com.zalvilix.foundation.base.utils.JsonUtils
import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean
import com.zalvilix.foundation.libhttp.http.bean.body.StyleEntrance
import config.AppConfig
import vision.response.CelebrityBean
import vision.response.ExtraShapeGenderBean
import vision.response.StyleBeanConverter

/**
 * 导航数据集中管理
 *  1. 拉取发型、发色、发型及脸型等导航模块；
 *  2. 用 "id" 为 Key，缓存发型、发色模块的曾孙配置数据；
 *  3. 提供查询接口（包括脸型发型、补充风格等）；
 */
object NavigationCenter : NavManager {

    /**
     * Set before the modules are built, so a repeated initialize cannot replace the modules or
     * register a second set of forever observers.
     */
    private var initialized = false
    /**
     * These four are assigned only in initialize; reading one earlier throws
     * UninitializedPropertyAccessException, so getColorStyle, getHairStyle and getFaceTree depend
     * on initialize having run.
     */
    private lateinit var hairStyleModule: NavigationData
    private lateinit var colorStyleModule: NavigationData
    private lateinit var hairModule: NavigationData
    private lateinit var shapeModule: NavigationData

    /** [id, CelebrityBean] */
    private val configMap = HashMap<Int, CelebrityBean>()
    /** [shape, list] */
    private val shapeMap = HashMap<String, List<CelebrityBean>>()
    /** [shape + gender, list] */
    private val shapeGenderMap = HashMap<String, List<CelebrityBean>>()

    /**
     * Handles only second-level nodes whose name contains "tag" or "celebrity", and a name
     * containing both is treated as "tag". Each child's name is parsed as ExtraShapeGenderBean
     * JSON, and that child's own children become the stored list. Children with empty names, or
     * names that yield no bean, are skipped.
     */
    private fun observeHairConfig() {
        hairModule.liveData().observeForever {
            // A null value leaves both tables as they were; new values overwrite matching keys,
            // and nothing here clears older keys.
            if (null == it) return@observeForever
            for (second in it.children ?: emptyList()) {
                val name = second.name
                if (name?.contains("tag") == true) {
                    for (third in second.children ?: emptyList()) {
                        val jsonString = third.name
                        if (!jsonString.isNullOrEmpty()) {
                            val bean = JsonUtils.fromJson(jsonString, ExtraShapeGenderBean::class.java)
                            if (null != bean) {
                                shapeMap[bean.shape.lowercase()] = third.children ?: emptyList()
                            }
                        }
                    }
                } else if (name?.contains("celebrity") == true) {
                    for (third in second.children ?: emptyList()) {
                        val jsonString = third.name
                        if (!jsonString.isNullOrEmpty()) {
                            val bean = JsonUtils.fromJson(jsonString, ExtraShapeGenderBean::class.java)
                            if (null != bean) {
                                // Example: a child whose JSON has shape "Oval" and gender "Male"
                                // is stored under "ovalmale".
                                shapeGenderMap[bean.shape.lowercase() + bean.gender.lowercase()] = third.children ?: emptyList()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks three levels below the root and files every node found there in configMap by id. Both
     * style modules share that map, so an id present in both keeps the copy from whichever value
     * arrived last, with that module's entrance.
     */
    private fun observeStyleConfig(data: NavigationData, entrance: StyleEntrance) {
        data.liveData().observeForever {
            if (null == it) return@observeForever
            for (second in it.children ?: emptyList()) {
                for (third in second.children ?: emptyList()) {
                    for (celebrity in third.children ?: emptyList()) {
                        // The entrance is written onto the bean object itself, so the same node
                        // inside the module's published tree carries it too.
                        celebrity.entrance = entrance
                        configMap[celebrity.id] = celebrity
                    }
                }
            }
        }
    }

    fun initialize() {
        // Only the first call builds, observes and enables the modules; a later call keeps them.
        if (initialized) {
            return
        }

        initialized = true

        hairStyleModule      = NavigationData(AppConfig.hairStyleModuleId())
        colorStyleModule     = NavigationData(AppConfig.colorStyleModuleId())
        hairModule           = NavigationData(AppConfig.hairModuleId())
        shapeModule          = NavigationData(AppConfig.shapeModuleId())

        observeStyleConfig(hairStyleModule, StyleEntrance.HAIR)
        observeStyleConfig(colorStyleModule, StyleEntrance.COLOR)
        observeHairConfig()

        hairStyleModule.enable(true)
        colorStyleModule.enable(true)
        hairModule.enable(true)
        shapeModule.enable(true)
    }


    /**=====================实现方法=====================*/
    override fun getExtraStyles(): List<ExtraStyleBean?> {
        // Entries the converter turns into null are dropped, so the list holds no nulls despite
        // its type. The order follows HashMap iteration, not the order in which entries were
        // fetched.
        val data = ArrayList<ExtraStyleBean?>()
        for (celebrity in configMap.values) {
            val extraStyle = StyleBeanConverter.toExtraStyleBean(celebrity)
            if (null != extraStyle) {
                data.add(extraStyle)
            }
        }
        return data
    }

    /**
     * Returns the module's whole current tree, or null while the module holds no value.
     */
    override fun getColorStyle(): CelebrityBean? {
        return colorStyleModule.liveData().value
    }

    override fun getHairStyle(): CelebrityBean? {
        return hairStyleModule.liveData().value
    }

    override fun getFaceTree(): CelebrityBean? {
        return shapeModule.liveData().value
    }

    override fun listByShapeAndGender(shape: String, gender: String): List<CelebrityBean> {
        // The key is a plain concatenation of the two arguments. Callers must pass both already
        // lowercased to match the stored keys; a missing key yields an empty list.
        val key = shape + gender
        return if (shapeGenderMap.containsKey(key)) shapeGenderMap[key] ?: emptyList()
        else emptyList()
    }

    /**
     * As with the combined lookup, shape must already be lowercase, because keys were stored
     * lowercased.
     */
    override fun listByShape(shape: String): List<CelebrityBean> {
        return if (shapeMap.containsKey(shape)) shapeMap[shape] ?: emptyList()
        else emptyList()
    }

    /**
     * Searches ids from both style modules; the result stays null until a style value containing
     * that id has been observed.
     */
    fun getConfigById(id: Int) : CelebrityBean? {
        return configMap[id]
    }

}
