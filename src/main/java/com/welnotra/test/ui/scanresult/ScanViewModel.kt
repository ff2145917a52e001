/*
 * Drives the scan-result screen by turning ScanAction intents into updates of uiState.
 * startAnalyze uploads the image through WorkflowRunner and steps Analyzing through 0 to 3,
 * filling in tags, up to five recommended hairstyles and celebrity entries. Dismiss copies that
 * data into Success, where Generate requests one style and updates that item's status and image.
 * startAnalyze must run before Generate, since it sets inputUri. Save and share either crop the
 * bottom strip off a screen bitmap or, when styleCode is set, copy that style's downloaded file
 * from the external cache into the media store.
 */
package com.welnotra.test.ui.scanresult

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ai.model.SourceCrossDressData
import ai.model.SpecialEffect
import com.zalvilix.foudation.template.contract.EffectsGraphBuilder
import com.zalvilix.foudation.template.workflow.WorkflowFailedInfo
import com.zalvilix.foudation.template.workflow.WorkflowRunner
import com.zalvilix.foundation.base.component.BaseApp
import com.zalvilix.foundation.base.utils.AppUtil
import com.zalvilix.foundation.base.utils.DisplayUtils
import com.zalvilix.foundation.base.utils.FileUtils
import com.zalvilix.foundation.base.utils.JsonUtils
import com.zalvilix.foundation.base.utils.MmkvUtils
import com.zalvilix.foundation.base.utils.ToastUtils
import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean
import vision.response.FaceDetectResult
import com.welnotra.R
import com.welnotra.test.common.AppState
import com.welnotra.test.common.CacheDirResolver
import com.welnotra.test.common.data.NavManager
import com.welnotra.test.ui.scanpreview.FaceType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import analytics.Analytics
import vision.response.ExtraShapeGenderBean

class ScanViewModel(private val navManager: NavManager) : ViewModel() {
    /**
     * Starts at analysing step 0; uiState exposes the same flow read-only, so only this class
     * emits.
     */
    private val state = MutableStateFlow<ScanResultState>(ScanResultState.Analyzing(0))
    val uiState: StateFlow<ScanResultState> = state

    /**
     * Set only by startAnalyze, so a Generate before any StartAnalyze throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var inputUri: Uri

    // The stored gender in the catalogue's words ("woman", "man"); "other" and none count as "woman",
    // as on the analysing screen.
    var gender = if (MmkvUtils.getString("user_gender") == "man") "man" else "woman"

    /**
     * Only shareBitmap writes this in this class, resetting it to false once the cropped image has
     * been passed to AppUtil.shareBitmap; a recycled bitmap leaves it unchanged.
     */
    var sharePending = false

    /**
     * When empty, saveBitmap stores the cropped screen bitmap; otherwise it stores the recommended
     * style whose styleCode equals this value.
     */
    var styleCode = ""

    // Cuts off the bottom 96dp strip of the bitmap.
    private fun cropBottomBar(bitmap: Bitmap): Bitmap? {
        if (bitmap.isRecycled) return null
        // For example, at a density of 3 this is 288px, so a 2400px-tall bitmap yields a
        // 2112px-tall copy.
        val normalHeight = DisplayUtils.dpToPx(BaseApp.getApp(), 96f)
        val width = bitmap.width
        val height = (bitmap.height - normalHeight).toInt()
        val newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        val destRect = Rect(0, 0, width, height)
        // Using the same rect as source and destination copies the top part at 1:1 scale, so the
        // bottom rows are simply never drawn.
        canvas.drawBitmap(bitmap, destRect, destRect, null)
        return newBitmap
    }

    fun handleIntent(intent: ScanAction) {
        when (intent) {
            is ScanAction.StartAnalyze -> startAnalyze(
                intent.inputUri,
                intent.faceType,
                intent.showCloudProcessDialog
            )

            is ScanAction.Generate -> {
                // Uses the Uri stored by the most recent StartAnalyze, not one carried by the
                // Generate action.
                generateHair(inputUri, intent.style, intent.isRetry)
            }

            is ScanAction.Save -> saveBitmap(intent.bitmap)
            is ScanAction.Share -> shareBitmap(intent.context, intent.bitmap)
            is ScanAction.Dismiss -> showResult()
        }
    }

    private fun generateHair(
        uri: Uri,
        style: String,
        retry: Boolean,
    ) {
        // Kept to report the whole-second duration of the request in the result event.
        val startTime = System.currentTimeMillis()
        Analytics.logEvent(
            "loox_shape_result_hair_click",
            valueStr1 = "generate".takeIf { !retry } ?: "retry",
            valueStr3 = style,
            valueStr4 = "${AppState.remainingCount()}"
        )
        // Before the request, the item with a matching styleCode gets status 1. This needs the
        // state to already be Success, which Dismiss produces.
        viewModelScope.launch {
            val currentState = state.value as ScanResultState.Success
            val newRecommendHairs = currentState.recommendHair.map {
                if (it.extraStyle.style?.styleCode == style) {
                    it.copy(status = 1)
                } else {
                    it
                }
            }
            state.emit(currentState.copy(recommendHair = newRecommendHairs))
        }
        // A numeric styleCode becomes the hair style id, e.g. "12" gives 12, while a non-numeric
        // one such as "abc" gives -1.
        val sourceCrossDressData = SourceCrossDressData(hairStyle = style.toIntOrNull() ?: -1)
        // A null or empty resultUrl counts as failure: the item keeps its old imageUrl and gets
        // status 4, while a non-empty URL replaces the image and sets status 2.
        WorkflowRunner.resolveString(uri, specialEffect = SpecialEffect(sourceCrossDress = sourceCrossDressData)) { resultUrl ->
            viewModelScope.launch {
                val currentState = state.value as ScanResultState.Success
                val newRecommendHairs = currentState.recommendHair.map {
                    if (it.extraStyle.style?.styleCode == style) {
                        it.copy(imageUrl = if (resultUrl.isNullOrEmpty()) {
                            it.imageUrl
                        } else {
                            resultUrl
                        }, status = if (resultUrl.isNullOrEmpty()) {
                            4
                        } else {
                            2
                        })
                    } else {
                        it
                    }
                }
                state.emit(currentState.copy(recommendHair = newRecommendHairs))
            }
            // Integer division truncates, so 2700 ms is reported as "2".
            val statusTime = ((System.currentTimeMillis() - startTime) / 1000).toString()
            Analytics.logEvent(
                "loox_crossdress_request_re",
                valueStr2 = if (resultUrl.isNullOrEmpty()) {
                    "fail"
                } else {
                    "suc"
                },
                valueStr0 = "shape",
                valueStr1 = style,
                valueStr3 = statusTime
            )
            // The "finish" click event is sent only when a URL came back.
            if (!resultUrl.isNullOrEmpty()) {
                Analytics.logEvent(
                    "loox_shape_result_hair_click",
                    valueStr1 = "finish",
                    valueStr3 = style,
                    valueStr4 = "${AppState.remainingCount()}"
                )
            }
        }
        // Sent after resolveString returns, independent of the outcome in the callback.
        Analytics.logEvent(
            "loox_crossdress_request",
            valueStr0 = "shape",
            valueStr1 = style
        )
    }
    /**
     * Falls back to "white" when no skin value is stored; matchStyle re-reads it for every
     * candidate style.
     */
    private fun readUserSkin(): String = MmkvUtils.getString("user_skin") ?: "white"

    private fun saveBitmap(bitmap: Bitmap?) {
        // Work runs on the IO dispatcher; only the toast is switched to Main.
        viewModelScope.launch(Dispatchers.IO) {
            if (styleCode.isEmpty()) {
                // With no styleCode and a null bitmap, nothing is saved, shown or logged.
                if (bitmap != null) {
                    val newBitmap = cropBottomBar(bitmap)
                    // saved stays null when cropBottomBar returns null for a recycled bitmap,
                    // which leads to the failure toast.
                    val saved = newBitmap?.let {
                        AppUtil.saveBitmapToAlbum(
                            it,
                            "LOOX"
                        )
                    }
                    withContext(Dispatchers.Main) {
                        ToastUtils.showToast(
                            BaseApp.getApp().resources.getString(
                                if (saved == true) {
                                    R.string.saved_to_gallery
                                } else {
                                    R.string.failed_to_save
                                }
                            )
                        )
                    }
                    Analytics.logEvent(
                        "loox_shape_result_click",
                        valueStr1 = "save",
                        valueStr4 = "${AppState.remainingCount()}"
                    )
                }
            } else {
                val currentState = state.value as ScanResultState.Success
                // first throws NoSuchElementException unless some recommended style has exactly
                // this styleCode.
                val item = currentState.recommendHair.first {
                    it.extraStyle.style?.styleCode == styleCode
                }
                // The file name is the last path segment of the image URL, e.g. ".../a/b.jpg"
                // gives "b.jpg". The file is looked up under that name in the external cache
                // directory.
                val fileName = item.imageUrl.substringAfterLast('/')
                val stylePath = CacheDirResolver.getExternalCachePath(BaseApp.getApp()) + "/" + fileName
                // A null or empty returned path is treated as a failed save.
                val savedPath = FileUtils.saveFileToMedia(BaseApp.getApp(), stylePath, fileName, "LOOX")
                withContext(Dispatchers.Main) {
                    ToastUtils.showToast(
                        BaseApp.getApp().resources.getString(
                            if (!savedPath.isNullOrEmpty()) {
                                R.string.saved_to_gallery
                            } else {
                                R.string.failed_to_save
                            }
                        )
                    )
                }
                Analytics.logEvent(
                    "loox_shape_result_hair_click",
                    valueStr1 = "save",
                    valueStr3 = styleCode,
                    valueStr4 = "${AppState.remainingCount()}"
                )
            }
        }
    }

    private fun shareBitmap(context: Context, bitmap: Bitmap) {
        viewModelScope.launch(Dispatchers.IO) {
            // A recycled bitmap yields null here, so nothing is shared and sharePending keeps its
            // value.
            val newBitmap = cropBottomBar(bitmap)
            newBitmap?.let {
                val text = BaseApp.getApp().getString(R.string.i_just_found_my_perfect_hairstyle)
                AppUtil.shareBitmap(it, context, text)
                this@ScanViewModel.sharePending = false
            }
        }
    }

    private fun showResult() {
        // Requires an Analyzing state whose faceType, tags, imageUrl, celebrity and recommendHair
        // are all set, as the step-3 emit provides; any null among them throws at the !! below.
        val currentState = state.value as ScanResultState.Analyzing
        viewModelScope.launch {
            state.emit(
                ScanResultState.Success(
                    faceType = currentState.faceType!!,
                    tags = currentState.tags!!,
                    imageUrl = currentState.imageUrl!!,
                    celebrity = currentState.celebrity!!,
                    recommendHair = currentState.recommendHair!!
                )
            )
        }
    }

    private fun startAnalyze(
        uri: Uri,
        faceType: FaceType,
        showCloudProcessDialog: Boolean,
    ) {
        // Stored before anything else so a later Generate reuses the same image.
        inputUri = uri
        viewModelScope.launch {
            state.emit(
                ScanResultState.Analyzing(
                    if (showCloudProcessDialog) 0 else 1,
                    showCloudProcessDialog = showCloudProcessDialog,
                    showNetworkErrorDialog = false,
                    showFailedDialog = false
                )
            )
        }
        // While the dialog is shown nothing is uploaded; only a call with showCloudProcessDialog
        // false records has_agree_upload and starts the workflow.
        if (showCloudProcessDialog) return
        MmkvUtils.put("has_agree_upload", true)
        // The success map holds the image URL under output key 0 and an optional FaceDetectResult
        // under key 2; only the first detected face's attributes are read.
        WorkflowRunner.resolveMap(
            uri,
            specialEffect = SpecialEffect(generateType = 1),
            onSuccess = {
                val imageUrl = it[EffectsGraphBuilder.OutputNames.urlKey(0)] as String
                val faceDetectResult = it[EffectsGraphBuilder.OutputNames.urlKey(2)] as? FaceDetectResult
                faceDetectResult?.attrs?.firstOrNull()?.gender?.let { g ->
                    gender = if (g == "Male") {
                        "man"
                    } else {
                        // Only a detected "Male" changes gender, to "man"; any other value keeps
                        // the stored preference.
                        gender
                    }
                }
                viewModelScope.launch {
                    state.emit(ScanResultState.Analyzing(2, faceType = faceType, imageUrl = imageUrl))

                    // Maps each node's shape to its name with '#' turned into a line break; nodes
                    // with an unparsable extra or an empty shape are skipped, and a repeated shape
                    // keeps the last name.
                    val nodes = navManager.listByShape(faceType.nm)
                    val tags = mutableMapOf<String, String>()
                    nodes.forEach { node ->
                        val extraShapeGenderBean = JsonUtils.fromJson(node.extra, ExtraShapeGenderBean::class.java)
                        if (extraShapeGenderBean != null && extraShapeGenderBean.shape.isNotEmpty()) {
                            tags[extraShapeGenderBean.shape] = node.name.replace('#', '\n')
                        }
                    }
                    // Holds step 2 for one second before the step-3 data is emitted.
                    delay(1000)

                    val recommendHair = mutableListOf<HairStyle>()
                    val tree = navManager.getFaceTree()
                    // Matches a style only when its gender equals the current gender value, which
                    // detection may have changed above.
                    val isMaleDead = fun (item: ExtraStyleBean) = item.gender == gender
                    // shape and skin are comma-separated lists, e.g. shape "oval,round" matches a
                    // faceType.nm of "round"; a null list never matches.
                    val matchStyle = fun (item: ExtraStyleBean) = item.shape?.split(',')?.contains(faceType.nm) == true && item.skin?.split(',')?.contains(readUserSkin()) == true
                    // Only nodes at the third level below the face tree root are treated as
                    // styles.
                    tree?.children?.forEach { node ->
                        node.children?.forEach { node1 ->
                            node1.children?.forEach { node2 ->
                                val extra = JsonUtils.fromJson(node2.extra, ExtraStyleBean::class.java)
                                if (extra != null && isMaleDead(extra) && matchStyle(extra)) {
                                    // Keeps the first five matches in tree order; later matches
                                    // are skipped, but the walk continues to the end.
                                    if (recommendHair.size < 5) {
                                        recommendHair.add(
                                            HairStyle(
                                                node2.name,
                                                extra,
                                                node2.imageUrl ?: ""
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // Celebrity entries are chosen by face shape and the possibly updated gender.
                    val celebNodes = navManager.listByShapeAndGender(faceType.nm, gender)
                    state.emit(ScanResultState.Analyzing(3, faceType = faceType, tags = tags, imageUrl = imageUrl, celebrity = celebNodes, recommendHair = recommendHair))
                }
            }
        ) { failInfo: WorkflowFailedInfo? ->
            viewModelScope.launch {
                // Error code -2 raises the network-error dialog; any other failure, including a
                // null failInfo, raises the failed dialog.
                if (failInfo?.errorCode == -2) {
                    // copy keeps any faceType and image already set but resets the step to 0 and
                    // hides the cloud-processing dialog.
                    val currentState = state.value as ScanResultState.Analyzing
                    state.emit(
                        currentState.copy(
                            0,
                            showCloudProcessDialog = false,
                            showNetworkErrorDialog = true,
                            showFailedDialog = false
                        )
                    )
                } else {
                    val currentState = state.value as ScanResultState.Analyzing
                    state.emit(
                        currentState.copy(
                            0,
                            showCloudProcessDialog = false,
                            showNetworkErrorDialog = false,
                            showFailedDialog = true
                        )
                    )
                }
            }
        }
    }
}
