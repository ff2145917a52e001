/*
 * Drives a hair style and hair colour editing panel: it loads a style catalogue from NavManager
 * into groups, filters them by gender and entrance, and adds a "for you" group for the hair
 * entrance. loadStyle records the picture source and the incoming style, then calls initStyle and
 * loadStyles. initStyle decodes the photo and checks for a face, and a detected face leads to
 * styleSelect. styleSelect sends an edit request through WorkflowRunner, and handleCallResult
 * turns the returned image into a cached local path. Shared fields tie these steps together:
 * imagePath, selectedStyle, entrance, faceShape and stylesByType.
 */
package com.welnotra.test.ui.hair

import android.app.Activity
import android.graphics.BitmapFactory
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalvilix.foudation.template.utils.FaceSdkWrapper
import com.zalvilix.foudation.template.workflow.WorkflowRunner
import com.zalvilix.foundation.base.component.BaseApp
import com.zalvilix.foundation.base.utils.AppUtil
import com.zalvilix.foundation.base.utils.MmkvUtils
import com.zalvilix.foundation.base.utils.ToastUtils
import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean
import com.zalvilix.foundation.libhttp.http.bean.body.StyleEntrance
import com.welnotra.R
import com.welnotra.test.common.data.NavManager
import ai.model.HairColorData
import ai.model.SourceCrossDressData
import ai.model.SpecialEffect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import analytics.Analytics
import vision.response.StyleBeanConverter
import java.util.concurrent.ConcurrentHashMap

class HairViewModel(private val navManager: NavManager) : ViewModel() {
    private var typeId: Int? = null
    private var selectedStyle: ExtraStyleBean? = null
    private var faceShape: String? = null
    /**
     * Keys are (id, name) pairs. The key with id -1 is the "for you" group that refreshStyleList
     * builds, and loadStyles clears and rebuilds the whole map.
     */
    private val stylesByType: HashMap<Pair<Int, String>, List<ExtraStyleBean>> = HashMap()

    private var entrance: StyleEntrance = StyleEntrance.HAIR
    /**
     * Source photo path set by initStyle; styleSelect sends it as the request input.
     */
    private var imagePath: String = ""
    /**
     * Maps a request result string to the local file already saved for it, so a repeated result is
     * not loaded again.
     */
    private var imageCache = ConcurrentHashMap<String, String>()
    private var imageFrom: String = ""

    private val mutableUiState = MutableStateFlow<HairPanelState>(HairPanelState.Loading)
    val uiState: StateFlow<HairPanelState> = mutableUiState

    val imagePathState = mutableStateOf("")
    val typeListState = mutableStateOf(listOf<Pair<Int, String>>())
    val styleListState = mutableStateOf(listOf<ExtraStyleBean>())
    val actionState = mutableStateOf<HairPanelItem>(HairPanelItem.Footer)
    /**
     * "man" only when the stored gender is exactly "man"; any other value, including none, gives
     * "woman".
     */
    val genderState = mutableStateOf(if (MmkvUtils.getString("user_gender") == "man") "man" else "woman")
    val styleCodeState = mutableStateOf("")
    val selectedTypeState = mutableStateOf<Pair<Int, String>?>(null)

    /**
     * Has three outcomes. An undecodable file closes the screen after 2 seconds. A style without a
     * style code only records its face shape and shows Success with no request. Otherwise face
     * detection runs, and success leads to styleSelect.
     */
    fun initStyle(activity: Activity, path: String, styleBean: ExtraStyleBean) {
        imagePath = path
        val bitmap = BitmapFactory.decodeFile(path)
        if (bitmap == null) {
            viewModelScope.launch {
                delay(2000)
                onFaceDetectFailed(activity, "error image")
            }
            return
        }
        val styleCode = styleBean.style?.styleCode
        if (styleCode == null) {
            // faceShape later moves styles with a matching shape forward in the "for you"
            // ordering.
            faceShape = styleBean.shape
            setUiState(HairPanelState.Success)
            return
        }
        FaceSdkWrapper.detectFace(bitmap, {
            Analytics.track("loox_face_detect", getPageName(), "suc", imageFrom)
            styleSelect(styleBean)
        }, {
            viewModelScope.launch {
                delay(2000)
                onFaceDetectFailed(activity, it)
            }
        })
    }

    /**
     * Puts styles whose skin matches the given skin first.
     */
    private class SkinComparator(private val skin: String): Comparator<ExtraStyleBean> {

        override fun compare(a: ExtraStyleBean, b: ExtraStyleBean): Int {
            // The arguments are swapped, so true sorts before false and false before null, because
            // compareValues puts null lowest. With skin "white", a style with skin "white,yellow"
            // comes before one with no skin.
            return compareValues(b.skin?.contains(skin), a.skin?.contains(skin))
        }
    }

    /**
     * Keeps a group only when its first style matches the current gender and entrance, so an empty
     * group is always dropped. The old id -1 group is skipped because it is rebuilt below. Only
     * typeListState changes here.
     */
    fun refreshStyleList() {
        val typeList = mutableListOf<Pair<Int, String>>()
        val styles = mutableListOf<ExtraStyleBean>()
        val forYou = BaseApp.getApp().getString(R.string.for_you)

        for ((type, styleList) in stylesByType.entries) {
            if (type.first == -1) {
                continue
            }
            if (styleList.firstOrNull()?.gender != genderState.value) {
                continue
            }
            if (styleList.firstOrNull()?.entrance != entrance) {
                continue
            }
            typeList.add(type)
            styles.addAll(styleList)
        }

        if (entrance == StyleEntrance.HAIR) {
            val type = Pair(-1, forYou)
            typeList.add(0, type)
            val skin = MmkvUtils.getString("user_skin") ?: "white"
            // Kotlin's sortedWith is stable, so the face-shape sort below keeps the skin order
            // among styles that tie on shape.
            var sortedStyles = styles.sortedWith(SkinComparator(skin))
            if (faceShape != null) {
                // Styles matching the face shape come first, keeping the skin order among equals
                sortedStyles = sortedStyles.sortedWith(Comparator { a, b ->
                    compareValues(b.shape?.contains(faceShape.toString()), a.shape?.contains(faceShape.toString()))
                })
            }
            // For example, 8 sorted styles give the first 5, while 3 styles are kept whole.
            val forYouStyles = if (sortedStyles.size > 5) {
                sortedStyles.subList(0, 5)
            } else {
                sortedStyles
            }
            // Stored under the id -1 key so that styleNoneSelectCall can look up the "for you"
            // group like any other group.
            stylesByType[type] = forYouStyles
        }
        typeListState.value = typeList
    }

    /**
     * Runs on the IO dispatcher. A null or empty result sets Idle, and a cached result reuses its
     * path. Otherwise the bitmap is loaded, saved to cache, recycled and remembered under the
     * result string. Only this last branch tracks "finish".
     */
    private fun handleCallResult(result: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            if (result.isNullOrEmpty()) {
                setUiState(HairPanelState.Idle)
                Analytics.track("loox_pop_fail_show")
                return@launch
            }
            val cachePath = imageCache[result]
            if (cachePath != null) {
                imagePathState.value = cachePath
                setUiState(HairPanelState.Success)
                return@launch
            }
            val bitmap = AppUtil.loadBitmap(result)
            if (bitmap == null) {
                setUiState(HairPanelState.Idle)
                Analytics.track("loox_pop_fail_show")
                return@launch
            }
            val path = AppUtil.saveBitmapToCache(bitmap)
            bitmap.recycle()
            imagePathState.value = path
            imageCache[result] = path
            setUiState(HairPanelState.Success)
            trackEditClick("finish")
        }
    }

    fun isHairEntrance(): Boolean {
        return entrance == StyleEntrance.HAIR
    }

    /**
     * The toast, result code 100 and finish run on the main dispatcher, while the failure event
     * below is tracked at once, before that block runs.
     */
    private fun onFaceDetectFailed(activity: Activity, result: String) {
        viewModelScope.launch(Dispatchers.Main) {
            ToastUtils.showToast(
                BaseApp.getApp().getString(R.string.please_select_a_photo_that_includes_a_face)
            )
            activity.setResult(100)
            activity.finish()
        }
        Analytics.track("loox_face_detect", getPageName(), "fail", imageFrom, null, result)
    }

    fun getStyleCode(): String? {
        return selectedStyle?.style?.styleCode
    }

    fun getPageName(): String {
        return if (isHairEntrance()) "hair" else "haircolor"
    }

    fun setUiState(panelState: HairPanelState) {
        mutableUiState.value = panelState
    }

    /**
     * A missing style code is sent as an empty string. The ratios are passed through unchanged.
     */
    fun changeHairColor(path: String, bean: ExtraStyleBean) {
        val from = System.currentTimeMillis()
        val hairColor = HairColorData(
            styleCode = bean.style?.styleCode ?: "",
            hRatio = bean.style?.hRatio,
            sRatio = bean.style?.sRatio,
            vRatio = bean.style?.vRatio,
        )
        val specialEffect = SpecialEffect(
            hairColor = hairColor
        )
        WorkflowRunner.resolveString(sourcePath = path, specialEffect = specialEffect) { result ->
            handleCallResult(result)
            // Integer division gives whole seconds, so 2500 ms is reported as "2".
            val costTime = ((System.currentTimeMillis() - from) / 1000).toString()
            val outcome = if (result == null) "fail" else "suc"
            Analytics.track("loox_haircolor_request_re", null, bean.style?.styleCode, outcome, costTime)
        }
        Analytics.track("loox_haircolor_request", null, bean.style?.styleCode)
    }

    /**
     * With no style the hairStyle id stays null; otherwise StyleBeanConverter maps the style to an
     * id.
     */
    fun changeHairStyle(path: String, bean: ExtraStyleBean) {
        val from = System.currentTimeMillis()
        val sourceCrossDress = SourceCrossDressData(
            hairStyle = bean.style?.let { StyleBeanConverter.toStyleId(it) }
        )
        val specialEffect = SpecialEffect(
            sourceCrossDress = sourceCrossDress
        )
        WorkflowRunner.resolveString(sourcePath = path, specialEffect = specialEffect) { result ->
            handleCallResult(result)
            val costTime = ((System.currentTimeMillis() - from) / 1000).toString()
            val outcome = if (result == null) "fail" else "suc"
            Analytics.track("loox_crossdress_request_re", "hair", bean.style?.styleCode, outcome, costTime)
        }
        Analytics.track("loox_crossdress_request", "hair", bean.style?.styleCode)
    }

    /**
     * A null typeId is reported as "foryou", and vip 0 as "free"; any other vip value, or no
     * selection, sends an empty string.
     */
    fun trackEditClick(action: String) {
        Analytics.track(
            "loox_edit_click",
            getPageName(),
            action,
            typeId?.toString() ?: "foryou",
            selectedStyle?.style?.styleCode,
            if (selectedStyle?.vip == 0) "free" else ""
        )
    }

    /**
     * imageFrom is stored even when styleBean is null, and then the method returns early. keep =
     * true below preserves the style code set here, so loadStyles can find that code's group.
     */
    fun loadStyle(activity: Activity, path: String, styleBean: ExtraStyleBean?, imageFrom: String) {
        this.imageFrom = imageFrom
        val bean = styleBean ?: return
        styleCodeState.value = bean.style?.styleCode ?: ""
        actionState.value = HairPanelItem.EntranceItem(bean.entrance ?: StyleEntrance.HAIR)
        // Gender only ever switches to "man" here. Otherwise the previous value, the stored
        // gender ("woman" unless it is "man"), stays.
        if (bean.gender == "man") {
            genderState.value = "man"
        }
        initStyle(activity, path, bean)
        loadStyles(entrance = bean.entrance, keep = true)
    }

    /**
     * A null entrance keeps the current one. Unless keep is set, the style code and selected group
     * are reset. All lists are emptied before the catalogue is read again.
     */
    fun loadStyles(entrance: StyleEntrance? = null, keep: Boolean = false) {
        if (entrance != null) {
            this.entrance = entrance
        }
        if (!keep) {
            styleCodeState.value = ""
            selectedTypeState.value = null
        }
        typeListState.value = emptyList()
        styleListState.value = emptyList()
        stylesByType.clear()

        val styleTypeBean = if (isHairEntrance()) {
            navManager.getHairStyle()
        } else {
            navManager.getColorStyle()
        }
        // The catalogue is read as three levels: each top-level child holds groups, and each group
        // holds raw styles.
        styleTypeBean?.children?.forEach {
            it.children?.forEach { item ->
                val type = Pair(item.id, item.name)
                val list = mutableListOf<ExtraStyleBean>()
                item.children?.forEach next@{ value ->
                    try {
                        // A style that converts to null, or whose conversion throws, is skipped,
                        // so a group can end up empty.
                        val style = StyleBeanConverter.toExtraStyleBean(value) ?: return@next
                        list.add(style)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                stylesByType[type] = list
            }
        }

        // Select the type that contains the current style code
        run {
            // return@run stops at the first match. HashMap iteration order decides which group
            // wins when a code appears in more than one.
            stylesByType.entries.forEach {
                val type = it.key
                val styleList = it.value
                styleList.forEach { style ->
                    if (style.style?.styleCode == styleCodeState.value) {
                        selectedTypeState.value = type
                        return@run
                    }
                }
            }
        }

        refreshStyleList()
    }

    /** Saves the result to the gallery; true when it was saved. */
    fun saveToGalleryClick(): Boolean {
        // Saves the current result image. A successful save switches the action to Header. Both
        // the "save" click and the share event are tracked on success and failure alike.
        val bitmap = BitmapFactory.decodeFile(imagePathState.value)
        val saved = bitmap != null && AppUtil.saveBitmapToAlbum(bitmap, "LOOX")
        if (saved) {
            ToastUtils.showToast(BaseApp.getApp().getString(R.string.saved_to_gallery))
            actionState.value = HairPanelItem.Header
        } else {
            ToastUtils.showToast(BaseApp.getApp().getString(R.string.failed_to_save))
        }
        trackEditClick("save")
        Analytics.track("loox_share_show", getPageName(), null, null, getStyleCode())
        return saved
    }

    fun typeSelect(type: Pair<Int, String>) {
        // Within this class typeId is read only by trackEditClick.
        typeId = type.first
    }

    fun styleNoneSelectCall(type: Pair<Int, String>) {
        // An unknown group gives a list holding only the blank entry.
        val noneStyles = stylesByType[type] ?: listOf()
        val newList = noneStyles.toMutableList()
        // A default ExtraStyleBean is put at index 0 as the "none" entry.
        newList.add(0, ExtraStyleBean())
        styleListState.value = newList
    }

    /**
     * 选中样式
     */
    fun styleSelect(item: ExtraStyleBean? = null) {
        // An item whose entrance is null clears the result image and leaves the selection as it
        // was. A null item repeats the request for the current selection, and with no selection
        // nothing happens. Otherwise the state goes to Loading and the request is sent for the
        // current entrance.
        if (item != null) {
            if (item.entrance == null) {
                imagePathState.value = ""
                return
            }
            selectedStyle = item
        }

        val bean = selectedStyle ?: return
        setUiState(HairPanelState.Loading)
        if (isHairEntrance()) {
            changeHairStyle(imagePath, bean)
        } else {
            changeHairColor(imagePath, bean)
        }
    }
}
