package com.welnotra.test.ui.hair

import android.Manifest
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import com.zalvilix.foundation.base.component.BaseApp
import com.zalvilix.foundation.base.utils.AppUtil
import com.zalvilix.foundation.base.utils.PermissionUtils
import com.zalvilix.foundation.libhttp.http.bean.body.StyleEntrance
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberPermissionState
import com.welnotra.R
import com.welnotra.test.common.ad.Ads
import com.welnotra.test.common.ad.InterAdManager
import com.welnotra.test.ui.dialog.ProcessFailedDialog
import com.welnotra.test.ui.dialog.RateGuidanceDialog
import com.welnotra.test.ui.dialog.ResultNotSavedDialog
import com.welnotra.test.ui.home.RateShowController
import analytics.Analytics
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean
import com.welnotra.test.basecompose.longScreen
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil.compose.rememberAsyncImagePainter
import androidx.compose.foundation.layout.Spacer
import com.welnotra.test.basecompose.BannerAd
import com.welnotra.test.basecompose.DialogBox
import kotlinx.coroutines.delay

/**
 * Hosts the hair result screen and must run inside a HairResultActivity, since the context is cast
 * to it for the origin path, style config and image source. It holds the local saved flag and maps
 * every panel callback to view-model calls, analytics and ads. It then draws a dialog or overlay
 * chosen by the view model's uiState above the page.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun HairRoute(model: HairViewModel = hiltViewModel()) {
    val context = LocalContext.current
    // The cast runs once inside remember, so the same activity reference serves the back handler,
    // finish calls and ad calls for the whole composition.
    val activity = remember { context as ComponentActivity }
    // originPath and styleConfig are read from the activity only on first composition. Later
    // changes to those activity fields are not picked up here.
    val originPath = remember { (context as HairResultActivity).originPath }
    val styleConfig = remember { (context as HairResultActivity).styleConfig }
    // This becomes true only when saveToGalleryClick returns true. onBack reads it to decide
    // whether leaving needs the not-saved dialog.
    val saved = remember { mutableStateOf(false) }
    val inner = remember { Ads.INNER_TEMPLATE_INTER }

    // The request result arrives here. Only a grant triggers the save, and a denial leaves saved
    // unchanged, so the user can tap save again.
    val permissionState = rememberPermissionState(Manifest.permission.WRITE_EXTERNAL_STORAGE) { granted ->
        if (granted) {
            saved.value = model.saveToGalleryClick()
        }
    }
    // There are three cases, checked in order. From the share panel (Header), back returns to the
    // style panel (Footer) without leaving. An unsaved, non-empty result switches uiState to
    // Empty, which opens ResultNotSavedDialog below. Anything else, including an empty imagePath
    // even when nothing was saved, logs the exit and finishes the activity.
    val onBack = {
        if (model.actionState.value is HairPanelItem.Header) {
            model.actionState.value = HairPanelItem.Footer
            Analytics.track("loox_share_exit", action = "back")
        } else if (!saved.value && model.imagePathState.value.isNotEmpty()) {
            // An unsaved result asks before leaving
            model.setUiState(HairPanelState.Empty)
        } else {
            Analytics.track("loox_edit_exit")
            activity.finish()
        }
    }
    // The system back goes the same way as the top bar's back.
    BackHandler(onBack = onBack)

    // HairOverview gets the current view-model values and these lambdas. It renames several of
    // them on the way down to HairContent.
    HairOverview(
        type = model.selectedTypeState.value,
        styleCode = model.styleCodeState.value,
        origin = originPath,
        path = model.imagePathState.value,
        isMan = model.genderState.value == "man",
        styleList = model.styleListState.value,
        typeList = model.typeListState.value,
        panelAction = model.actionState.value,
        onBack = onBack,
        onPermission = {
            // Storage permission is only requested up to Android 9
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P &&
                !PermissionUtils.hasPermission(
                    context, Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                // Only the system dialog is launched here. The save itself happens in the
                // permission callback above, and only if access is granted.
                permissionState.launchPermissionRequest()
            } else {
                // On Android 10 and later, or when the permission is already held, the save runs
                // at once, and its boolean result becomes the new saved flag.
                saved.value = model.saveToGalleryClick()
            }
        },
        onFinish = {
            activity.finish()
            Analytics.track("loox_edit_exit")
            Analytics.track("loox_share_exit", action = "home")
        },
        onOpenHair = {
            model.actionState.value = HairPanelItem.EntranceItem(StyleEntrance.HAIR)
            model.loadStyles(StyleEntrance.HAIR)
            Analytics.track(
                "loox_edit_show",
                from = model.getPageName(),
            )
        },
        onOpenColor = {
            model.actionState.value = HairPanelItem.EntranceItem(StyleEntrance.COLOR)
            model.loadStyles(StyleEntrance.COLOR)
            Analytics.track(
                "loox_edit_show",
                from = model.getPageName(),
            )
        },
        onSelectMan = {
            model.genderState.value = "man"
            model.loadStyles()
            Analytics.track("loox_edit_gender_click")
        },
        onPrepend = { model.styleNoneSelectCall(it) },
        onStyleSelected = { type, item ->
            model.typeSelect(type)
            model.styleSelect(item)
            model.trackEditClick("click")
            if (item.vip == 1 && model.uiState.value is HairPanelState.Loading) {
                // The cached interstitial is shown only for a VIP item (vip == 1), and only if
                // uiState is Loading right after styleSelect. The lambda passed with it loads the
                // same ad descriptor again.
                InterAdManager.showCacheAd(activity, inner) { InterAdManager.loadAd(activity, inner) }
            }
        },
        onSelectWoman = {
            model.genderState.value = "woman"
            model.loadStyles()
            Analytics.track("loox_edit_gender_click")
        },
        onClose = {
            model.imagePathState.value = ""
            model.actionState.value = HairPanelItem.Footer
            model.trackEditClick("close")
        },
        onUse = {
            model.actionState.value = HairPanelItem.Footer
            model.trackEditClick("use")
        },
        onShare = { shareFrom ->
            AppUtil.shareImageFile(
                model.imagePathState.value, context,
                BaseApp.getApp().getString(R.string.i_just_found_my_perfect_hairstyle)
            )
            Analytics.track(
                "loox_share_click",
                from = model.getPageName(),
                action = shareFrom,
                detail = model.getStyleCode(),
            )
        },
        onRate = {
            RateShowController.maybeShow("share_show_rate_count") {
                // The rate prompt is shown by moving uiState to Failure. In the when below,
                // Failure maps to RateGuidanceDialog. The lambda is passed to
                // RateShowController.maybeShow under the key "share_show_rate_count".
                model.setUiState(HairPanelState.Failure)
            }
        },
    )

    // The overlay is chosen from uiState, and the page recomposes when the flow emits. Loading
    // shows the loading overlay. Idle shows the process-failed dialog with retry and cancel.
    // Failure shows the rate guidance dialog. Empty shows the not-saved dialog. Any other state,
    // such as Success, shows nothing. Dismissing a dialog sets Success.
    when (model.uiState.collectAsState().value) {
        is HairPanelState.Loading -> ResultLoading()
        is HairPanelState.Idle -> ProcessFailedDialog(
            onPositiveClick = {
                model.styleSelect()
                Analytics.track("loox_pop_fail_click", action = "retry")
            },
            onNegativeClick = {
                model.setUiState(HairPanelState.Success)
                Analytics.track("loox_pop_fail_click", action = "cancel")
            },
        )
        is HairPanelState.Failure -> RateGuidanceDialog("share", model.getPageName()) {
            // Closing the rate guidance dialog returns uiState to Success, which removes the
            // overlay.
            model.setUiState(HairPanelState.Success)
        }
        is HairPanelState.Empty -> {
            // "Stay" clears the dialog by setting Success. "Leave" finishes the activity without
            // saving.
            ResultNotSavedDialog(
                onPositiveClick = {
                    model.setUiState(HairPanelState.Success)
                    Analytics.track("loox_pop_editexit_click", action = "stay")
                },
                onNegativeClick = {
                    activity.finish()
                    Analytics.track("loox_pop_editexit_click", action = "leave")
                },
            )
            // This effect is tied to the Empty branch. It fires once each time the dialog enters
            // composition, not on every recomposition, so each appearance is logged once.
            LaunchedEffect(Unit) {
                Analytics.track("loox_pop_editexit_show")
            }
        }
        else -> {}
    }

    // This runs once, on first composition. It starts the style load for the activity's image. It
    // also preloads the interstitial, so the showCacheAd call on VIP selection can find a cached
    // ad. Then it logs the screen show.
    LaunchedEffect(Unit) {
        model.loadStyle(activity, originPath, styleConfig, (context as HairResultActivity).imageFrom)
        InterAdManager.loadAd(activity, inner)
        Analytics.track(
            "loox_edit_show",
            from = model.getPageName(),
        )
    }
}

/**
 * HairRoute's page: HairContent with the route's callbacks on its parts. The top bar's save and
 * home, the style selection's two entries, the item selection's type, tile, close and confirm, the
 * gender buttons, and the share panel's targets and its delayed rate prompt.
 */
@Composable
fun HairOverview(
    type: Pair<Int, String>?,
    styleCode: String,
    origin: String,
    path: String,
    isMan: Boolean,
    styleList: List<ExtraStyleBean>,
    typeList: List<Pair<Int, String>>,
    panelAction: HairPanelItem,
    onBack: () -> Unit,
    onPermission: () -> Unit,
    onFinish: () -> Unit,
    onOpenHair: () -> Unit,
    onOpenColor: () -> Unit,
    onSelectMan: () -> Unit,
    onPrepend: (Pair<Int, String>) -> Unit,
    onStyleSelected: (Pair<Int, String>, ExtraStyleBean) -> Unit,
    onSelectWoman: () -> Unit,
    onClose: () -> Unit,
    onUse: () -> Unit,
    onShare: (String) -> Unit,
    onRate: () -> Unit,
) {
    // Names change at this boundary: onOpenHair becomes onStyleSelected, onOpenColor becomes
    // onStyleRemoved, onPrepend becomes onPairSelected, onUse becomes onConfirm, onClose becomes
    // onCancel, and onRate becomes onShareDismiss. Trace a callback by position, not by name.
    HairContent(
        selectedType = type,
        title = styleCode,
        name = origin,
        imagePath = path,
        isMan = isMan,
        styles = styleList,
        types = typeList,
        item = panelAction,
        onBack = onBack,
        onSave = onPermission,
        onHome = onFinish,
        onStyleSelected = onOpenHair,
        onStyleRemoved = onOpenColor,
        onSelectMan = onSelectMan,
        onPairSelected = onPrepend,
        onStyleClick = onStyleSelected,
        onSelectWoman = onSelectWoman,
        onConfirm = onUse,
        onCancel = onClose,
        onShareSelected = onShare,
        onShareDismiss = onRate,
    )
}

/**
 * The page is laid out in two parts: an image area that takes all remaining height, and a bottom
 * panel fixed at 209dp. Both are chosen by item. Footer gives the top bar with save and the style
 * selection panel. Header gives the top bar with home and the share panel. EntranceItem hides the
 * top bar and shows the item selection panel plus the image's gender and switch controls. Every
 * callback is nullable with a default, so the composable can be called with none.
 */
@Composable
fun HairContent(
    // 选择panel 参
    selectedType: Pair<Int, String>? = null,
    title: String = "",
    // 结果图片 参数
    name: String = "",
    imagePath: String = "",
    isMan: Boolean = false,
    styles: List<ExtraStyleBean> = emptyList(),
    types: List<Pair<Int, String>> = emptyList(),
    item: HairPanelItem = HairPanelItem.Footer,
    // callback
    onBack: (() -> Unit)? = null,
    onSave: (() -> Unit)? = null,
    onHome: (() -> Unit)? = null,
    onStyleSelected: (() -> Unit)? = null,
    onStyleRemoved: (() -> Unit)? = null,
    onSelectMan: (() -> Unit)? = null,

    // 选择item
    onPairSelected: ((Pair<Int, String>) -> Unit)? = null,
    onStyleClick: ((Pair<Int, String>, ExtraStyleBean) -> Unit)? = null,

    // 结果图片 男女按钮
    onSelectWoman: (() -> Unit)? = null,

    onConfirm: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
    onShareSelected: ((String) -> Unit)? = null,
    onShareDismiss: (() -> Unit)? = null,
) {

    // The isLong result from longScreen() changes only the image's top padding and corner shape.
    val isLong = longScreen()

    Column(
        Modifier
            .fillMaxWidth()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Result image area, with the top action bar drawn over it
        Box(
            Modifier
                .fillMaxWidth()
                .weight(1f), contentAlignment = Alignment.TopStart
        ) {
            // On a long screen the image sits 71dp below the top, leaving room for the bar, and
            // all four corners are rounded by 17dp. Otherwise it starts at the top edge and only
            // the bottom corners are rounded. The origin path is passed as the placeholder
            // picture.
            ResultImageBox(
                item = item,
                modifier = Modifier
                    .padding(top = if (isLong) 71.dp else 0.dp)
                    .fillMaxSize()
                    .clip(
                        if (isLong) {
                            RoundedCornerShape(17.dp)
                        } else {
                            RoundedCornerShape(
                                topStart = 0.dp, topEnd = 0.dp, bottomEnd = 17.dp, bottomStart = 17.dp
                            )
                        }
                    ),
                placeholder = name,
                resultUrl = imagePath,
                selected = isMan,
                onMale = onSelectMan,
                onFemale = onSelectWoman
            )

            // 顶部操作栏
            if (item !is HairPanelItem.EntranceItem) {
                // The bar's buttons are enabled only when a result path exists. Save is shown only
                // for Footer and home only for Header. Any other non-entrance item shows neither.
                TopActionBar(
                    enabled = imagePath.isNotEmpty(),
                    showSave = item is HairPanelItem.Footer,
                    showHome = item is HairPanelItem.Header,
                    onBackClick = onBack,
                    onHomeClick = onHome,
                    onSaveClick = onSave
                )
            }

        }

        // Bottom panel, chosen by the current item
        Box(Modifier
            .fillMaxWidth()
            .height(209.dp), contentAlignment = Alignment.TopStart) {
            // The two entry buttons call onStyleSelected and onStyleRemoved. HairOverview fills
            // these with the hair and color openers, each of which switches to an EntranceItem and
            // loads that entrance's styles.
            if (item is HairPanelItem.Footer) {
                StyleSelectionPanel(onHairStyleClick = onStyleSelected, onHairColorClick = onStyleRemoved)
            } else if (item is HairPanelItem.Header) {
                // The arguments are positional: the first receives the share target string, and
                // the second is the delayed done callback.
                ShareSelectionPanel(onShareSelected, onShareDismiss)
            } else {
                // Only an EntranceItem fills the panel here. Any other item leaves the 209dp area
                // empty. The item's entrance is passed positionally, between styleList and
                // onPairSelected.
                when (item) {
                    is HairPanelItem.EntranceItem -> ItemSelectionPanel(
                        pair = selectedType,
                        title = title,
                        list = types,
                        styleList = styles,
                        item.entrance,
                        onPairSelected = onPairSelected,
                        onStyleSelected = onStyleClick,
                        onClose = onCancel,
                        onConfirm = onConfirm
                    )

                    else -> {}
                }

            }
        }
    }

}

// Shows the result picture, or the placeholder picture while the switch is held;
// entrance items also get male and female buttons and the switch control.
@Composable
fun ResultImageBox(
    item: HairPanelItem,
    modifier: Modifier,
    placeholder: String,
    resultUrl: String,
    selected: Boolean,
    onMale: (() -> Unit)? = null,
    onFemale: (() -> Unit)? = null,
) {
    // The switch control's tap detector writes this flag. While it is true, the painter loads the
    // placeholder instead of the result.
    val showPlaceholder = remember { mutableStateOf(false) }
    // The result is loaded only when the switch is not held and resultUrl is non-empty. For
    // example, with resultUrl "" the placeholder loads whatever the switch state is. With a path
    // set, holding the switch shows the placeholder and releasing it brings the result back.
    val painter = rememberAsyncImagePainter(model = if (showPlaceholder.value.not() && resultUrl.isNotEmpty()) resultUrl else placeholder)
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            modifier = Modifier.fillMaxSize(),
            painter = painter,
            contentDescription = "",
            contentScale = ContentScale.Crop
        )
        // The gender pill and the switch are drawn only while an entrance panel is open.
        if (item is HairPanelItem.EntranceItem) {
            Row(
                modifier = Modifier
                    .padding(bottom = 15.dp)
                    .align(Alignment.BottomCenter)
                    .size(86.dp, 42.dp)
                    .background(color = Color(0xB5FFFFFF), shape = RoundedCornerShape(21.dp)),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The male circle is filled black when selected is true, and the female circle is
                // filled black otherwise. The icon tints invert to match, so exactly one circle
                // looks active. In HairRoute, selected comes from the gender being "man".
                Box(
                    modifier = Modifier
                        .padding(4.dp)
                        .size(34.dp)
                        .then(
                            if (selected) Modifier.background(
                                color = Color.Black,
                                shape = CircleShape
                            ) else Modifier
                        )
                        .pointerInput(Unit) {
                            // A tap only forwards to onMale. The gender change and style reload
                            // happen in the route's onSelectMan.
                            detectTapGestures(onTap = { onMale?.invoke() })
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    Image(
                        modifier = Modifier
                            .align(Alignment.Center).size(22.dp),
                        painter = painterResource(id = R.drawable.ic_hair_male),
                        contentDescription = "",
                        contentScale = ContentScale.FillWidth,
                        colorFilter = ColorFilter.tint(
                            if (selected) {
                                Color.White
                            } else {
                                Color.Black
                            }
                        )
                    )
                }
                Box(
                    modifier = Modifier
                        .padding(4.dp)
                        .size(34.dp)
                        .then(
                            if (selected) Modifier else Modifier.background(
                                color = Color.Black,
                                shape = CircleShape
                            )
                        )
                        .pointerInput(Unit) {
                            // A tap only forwards to onFemale. In the route this sets the gender
                            // to "woman" and reloads styles.
                            detectTapGestures(onTap = { onFemale?.invoke() })
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    Image(
                        modifier = Modifier
                            .align(Alignment.Center).size(22.dp),
                        painter = painterResource(id = R.drawable.ic_hair_female),
                        contentDescription = "",
                        contentScale = ContentScale.FillWidth,
                        colorFilter = ColorFilter.tint(
                            if (selected) {
                                Color.Black
                            } else {
                                Color.White
                            }
                        )
                    )
                }
            }
            // The switch is dimmed to 0.4 alpha when there is no result, but it still takes
            // presses. With no result the painter already shows the placeholder, so pressing
            // changes nothing visible.
            Image(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 18.dp, bottom = 20.dp)
                    .size(28.dp)
                    .alpha(if (resultUrl.isNotEmpty()) 1f else 0.4f)
                    // Show the placeholder picture while the switch is pressed; a release logs the compare event
                    .pointerInput(Unit) { resultImageBoxTapDetector(showPlaceholder) },
                painter = painterResource(id = R.drawable.ic_hair_switch),
                contentDescription = "",
                contentScale = ContentScale.FillWidth
            )
        }


    }
}

// This part of the hair screen file holds the full-screen loading overlay shown while a result
// is being produced, and the panel that lets the user pick a sharing target.
@Composable
fun ResultLoading() {
    // ResultLoadingContent is placed in a DialogBox over a black backdrop at 0.4 alpha.
    DialogBox(
        backgroundColor = Color.Black.copy(alpha = 0.4f),
        content = { ResultLoadingContent() }
    )
}

/**
 * The two share icons are centered between two equal-weight spacers, with the share native banner
 * at the bottom. The panel fills the 209dp bottom area.
 */
@Composable
fun ShareSelectionPanel(
    onShare: ((String) -> Unit)? = null,
    onDone: (() -> Unit)? = null,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .weight(1f))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // The handler built by shareTiktokTapHandler receives onShare. Whatever target string
            // it passes reaches the route's onShare, where it is logged as the share action.
            Image(
                modifier = Modifier
                    .size(60.dp)
                    .pointerInput(Unit) { detectTapGestures(onTap = shareTiktokTapHandler(onShare)) },
                painter = painterResource(R.drawable.ic_hair_tiktok),
                contentDescription = ""
            )
            // This second target sits 86dp to the right of the first. Its handler also gets
            // onShare, so both targets end in the same share call.
            Image(
                modifier = Modifier
                    .padding(start = 86.dp)
                    .size(60.dp)
                    .pointerInput(Unit) { detectTapGestures(onTap = shareOptionTapHandler(onShare)) },
                painter = painterResource(R.drawable.ic_hair_share),
                contentDescription = ""
            )
        }
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .weight(1f))
        // The banner uses the Ads.SHARE_NATIVE_BANNER descriptor and spans the full panel width.
        BannerAd(modifier = Modifier.fillMaxWidth(), descriptor = Ads.SHARE_NATIVE_BANNER)
    }
    // One second after the panel enters composition, onDone runs. In HairRoute that is onRate,
    // which may open the rate prompt. The ad scene event is logged right after it. If the panel
    // leaves composition within that second, the effect is cancelled and neither call happens.
    // Each new appearance of the panel starts the timer again.
    LaunchedEffect(Unit) {
        delay(1000L)
        onDone?.invoke()
        Analytics.trackEvent("loox_ad_scene_reach", "share")
    }
}
