/*
 * Builds the trends tab's data: a navigation tree becomes styles grouped by category, plus a short
 * hair list, both filtered by the chosen gender and read by the UI as Compose state. initTrendData
 * must run first. Its LiveData observer rebuilds categoryBeans and refilters, and its
 * HomeStateHolder collector refilters when gender or skin changes. switchGender only stores and
 * emits the new gender, so refiltering happens when that event comes back through the collector.
 * applyFilter sets groupedTrends and then calls filterHairTrends.
 */
package com.welnotra.test.ui.trends

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalvilix.foundation.base.utils.AppUtil
import com.zalvilix.foundation.base.utils.BitmapUtils
import com.zalvilix.foundation.base.utils.JsonUtils
import com.zalvilix.foundation.base.utils.MmkvUtils
import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean
import com.zalvilix.foundation.libhttp.http.bean.body.StyleEntrance
import com.welnotra.test.common.data.NavManager
import com.welnotra.test.common.data.NavigationCenter
import com.welnotra.test.common.data.NavigationData
import com.welnotra.test.ui.home.HomeEvent
import com.welnotra.test.ui.home.HomeStateHolder
import config.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import vision.response.ExtraNavigationIdBean
import vision.response.StyleBeanConverter

class TrendsViewModel(val navManager: NavManager) : ViewModel() {

    /**
     * Starts Idle, and only setState changes it in this class.
     */
    private val stateFlow = MutableStateFlow<TrendsState>(TrendsState.Idle)
    /**
     * Maps each category name to its converted styles, unfiltered; the observer rebuilds it and
     * applyFilter reads it.
     */
    private val categoryBeans = HashMap<String, List<ExtraStyleBean>>()
    private var started = false

    val state: StateFlow<TrendsState> = stateFlow
    /**
     * Falls back to "other" when no gender is stored, and "other" turns gender filtering off.
     */
    val gender = mutableStateOf(MmkvUtils.getString("user_gender") ?: "other")
    val hairTrends = mutableStateOf<List<ExtraStyleBean>>(emptyList())
    val groupedTrends = mutableStateOf<Map<String, List<ExtraStyleBean>>>(emptyMap())

    companion object {
        // Caps hairTrends: with 8 matching styles, only the first 5 after sorting are kept.
        const val THIS_PAGE_ROW_NUM = 5
    }

    fun setState(state: TrendsState) {
        stateFlow.value = state
    }

    /**
     * The picture is loaded and copied on the IO dispatcher; the callback runs on the main thread.
     * It receives "" when the bitmap cannot be loaded.
     */
    fun getImagePath(uri: Uri, callBack: (String?) -> Unit) {
        viewModelScope.launch {
            callBack(withContext(Dispatchers.IO) {
                val bitmap = AppUtil.loadBitmap(uri)
                if (bitmap != null) {
                    val resizeBitmap = BitmapUtils.scaleBitmap(bitmap, 1024f)
                    AppUtil.saveBitmapToCache(resizeBitmap)
                } else {
                    ""
                }
            })
        }
    }

    fun initTrendData(owner: LifecycleOwner) {
        // The tab composes again each time it is entered; the observer and collector are added once.
        if (started) return
        started = true
        val repo = NavigationData(AppConfig.DEFAULT_MODULE_ID)
        repo.liveData().observe(owner) { data ->
            data?.let {
                // Each child becomes one category keyed by its name, and a repeated name
                // overwrites the earlier list.
                it.children?.forEach { bean ->
                    val styleList = ArrayList<ExtraStyleBean>()
                    bean.children?.forEach { entrance ->
                        try {
                            val extra = entrance.extra
                            if (!extra.isNullOrEmpty()) {
                                val extraBean = JsonUtils.fromJson(extra, ExtraNavigationIdBean::class.java)
                                NavigationCenter.getConfigById(extraBean!!.navigationId)?.let { conf ->
                                    StyleBeanConverter.toExtraStyleBean(conf)?.let {
                                        // The converted bean keeps the entrance's icon and carries
                                        // the navigation id as a string in extra.
                                        it.icon = entrance.icon
                                        it.extra = extraBean.navigationId.toString()
                                        styleList.add(it)
                                    }

                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                    categoryBeans[bean.name] = styleList
                }
                // Refilters after every LiveData update, so both views show the new categories.
                applyFilter()

            }
        }
        repo.enable(true)

        viewModelScope.launch {
            HomeStateHolder.events.collect {
                when (it.type) {
                    // gender changed
                    HomeEvent.GENDER_CHANGED -> {
                        // Takes the event payload as the new gender string, which also updates
                        // gender when another screen emits the change.
                        gender.value = it.data as String
                        applyFilter()
                    }

                    HomeEvent.SKIN_CHANGED -> {
                        applyFilter()
                    }
                }
            }
        }
    }

    /**
     * Cycles woman → man → other → woman and stores the choice. Refiltering is left to the
     * GENDER_CHANGED handler collected in initTrendData.
     */
    fun switchGender() {
        gender.value =
            when (gender.value) {
                "woman" -> {
                    "man"
                }

                "man" -> {
                    "other"
                }

                else -> {
                    "woman"
                }
            }
        MmkvUtils.put("user_gender", gender.value)
        viewModelScope.launch {
            // The sender's class name goes with the event, but the collector in initTrendData does
            // not check it, so this model reacts to its own event.
            HomeStateHolder.events.emit(HomeEvent(HomeEvent.GENDER_CHANGED,gender.value,this@TrendsViewModel.javaClass.name))
        }
    }

    fun filterHairTrends() {
        val list = ArrayList<ExtraStyleBean>()
        navManager.getExtraStyles().filterNotNull().forEach {
            // Only HAIR styles qualify; under "other" every gender is kept, otherwise the style's
            // gender must equal the current one.
            if (it.entrance == StyleEntrance.HAIR) {
                if (gender.value == "other") {
                    list.add(it)
                } else {
                    if (it.gender == gender.value) {
                        list.add(it)
                    }
                }
            }
        }
        //根据优先级排序
        // Unset, the skin tone is white, as the settings drawer shows it.
        val skin = MmkvUtils.getString("user_skin") ?: "white"
        // Two stable sorts run in turn. The first orders by priority ascending, with null as 0.
        // The second puts styles whose skin contains the stored tone first, then those without it,
        // then those with null skin. Example: A with priority 1 lacking the tone and B with
        // priority 3 having it come out as B, A.
        hairTrends.value = list.sortedWith { o1, o2 ->
            compareValues(o1.priority ?: 0, o2.priority ?: 0)

        }.sortedWith { o1, o2 ->
            compareValues(o2.skin?.contains(skin), o1.skin?.contains(skin))
        }.let {
            if (it.size > THIS_PAGE_ROW_NUM) {
                it.subList(0, THIS_PAGE_ROW_NUM)
            }else{
                it
            }
        }
    }


    private fun applyFilter() {
        if (gender.value == "other") {
            // A copy, so a later update of categoryBeans is a new value and shows.
            groupedTrends.value = categoryBeans.toMap()
            filterHairTrends()
            return
        }
        // Every category stays as a key, even when filtering leaves it empty.
        val filtered = LinkedHashMap<String, List<ExtraStyleBean>>().apply {
            // 遍历 categoryBeans 中的每个分类
            categoryBeans.forEach { (categoryKey, styles) ->
                // 使用 filter 过滤每个分类下的 styles
                this[categoryKey] = styles.filter {
                    it.gender == gender.value
                }
            }
        }
        groupedTrends.value = filtered
        filterHairTrends()
    }

    /**
     * Opens the system's app details settings page for this package.
     */
    fun openAppSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", context.packageName, null)
        }
        context.startActivity(intent)
    }

}
