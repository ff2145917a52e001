package com.welnotra.test.ui.hair

import android.Manifest
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import com.zalvilix.foundation.base.component.BaseApp
import com.zalvilix.foundation.base.utils.AppUtil
import com.zalvilix.foundation.base.utils.OuterAdHandler
import com.zalvilix.foundation.libhttp.http.bean.body.StyleEntrance
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberPermissionState
import com.welnotra.R
import com.welnotra.test.common.ad.Ads
import com.welnotra.test.common.ad.InterAdManager
import com.welnotra.test.ui.dialog.processFailedDialog
import com.welnotra.test.ui.dialog.rateGuidanceDialog
import com.welnotra.test.ui.dialog.resultNotSavedDialog
import com.welnotra.test.ui.home.RateShowController
import analytics.Analytics

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun HairRoute(model: HairViewModel = hiltViewModel()) {
    val context = LocalContext.current
    // The context must be a HairResultActivity; these casts throw for any other host.
    val activity = remember { context as ComponentActivity }
    val originPath = remember { (context as HairResultActivity).originPath }
    val styleConfig = remember { (context as HairResultActivity).styleConfig }
    val saved = remember { mutableStateOf(false) }
    // One remembered ad instance is shared by the preload below and the show in onStyleSelected.
    val inner = remember { Ads.interAd() }

    // A denied request leaves saved false, so back still shows the unsaved prompt.
    val permissionState = rememberPermissionState(Manifest.permission.WRITE_EXTERNAL_STORAGE) { granted ->
        if (granted) {
            // Saved is marked before the save runs, so back exits without a prompt even if the
            // save fails.
            saved.value = true
            model.saveToGallery()
        }
    }

    HairOverview(
        type = model.selectedTypeState.value,
        styleCode = model.styleCodeState.value,
        origin = originPath,
        path = model.imagePathState.value,
        isMan = model.genderState.value == "man",
        styleList = model.styleListState.value,
        typeList = model.typeListState.value,
        panelAction = model.actionState.value,
        onBack = {
            if (model.actionState.value is HairPanelItem.Header) {
                // Back from the share header returns to the footer instead of leaving the screen.
                model.actionState.value = HairPanelItem.Footer
                Analytics.track("loox_share_exit", action = "back")
            } else if (!saved.value && model.imagePathState.value.isNotEmpty()) {
                // An unsaved result asks before leaving
                model.setUiState(HairPanelState.Empty)
            } else {
                Analytics.track("loox_edit_exit")
                activity.finish()
            }
        },
        onPermission = {
            // Storage permission is only requested up to Android 9
            if (Build.VERSION.SDK_INT <= 28 &&
                !OuterAdHandler.hasPermission(
                    context, Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                // The grant result arrives in the callback on permissionState, which performs the
                // save.
                permissionState.launchPermissionRequest()
            } else {
                saved.value = true
                model.saveToGallery()
            }
        },
        onFinish = {
            activity.finish()
            Analytics.track("loox_edit_exit")
            Analytics.track("loox_share_exit", action = "home")
        },
        onOpenHair = {
            model.actionState.value = HairPanelItem.EntranceItem(StyleEntrance.HAIR)
            model.showPanel(StyleEntrance.HAIR)
            Analytics.track(
                "loox_edit_show",
                from = model.pageName,
            )
        },
        onOpenColor = {
            model.actionState.value = HairPanelItem.EntranceItem(StyleEntrance.COLOR)
            model.showPanel(StyleEntrance.COLOR)
            Analytics.track(
                "loox_edit_show",
                from = model.pageName,
            )
        },
        onSelectMan = {
            model.genderState.value = "man"
            model.showPanel()
            Analytics.track("loox_edit_gender_click")
        },
        onPrepend = { model.prependBlankStyle(it) },
        onStyleSelected = { type, item ->
            model.selectType(type)
            model.selectStyle(item)
            model.trackEditClick("click")
            if (item.vip == 1 && model.uiState.value is HairPanelState.Loading) {
                // A VIP style picked while the result is loading shows the cached interstitial,
                // and the callback loads the next one so a later pick has an ad ready.
                InterAdManager.showCacheAd(activity, inner) { InterAdManager.loadAd(activity, inner) }
            }
        },
        onSelectWoman = {
            model.genderState.value = "woman"
            model.showPanel()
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
                from = model.pageName,
                action = shareFrom,
                detail = model.styleCode,
            )
        },
        onRate = {
            RateShowController.maybeShow("share_show_rate_count") {
                // Switching to Failure makes the when below show the rate guidance dialog.
                model.setUiState(HairPanelState.Failure)
            }
        },
    )

    // Panel state picks the overlay: Loading shows progress, Idle the failure dialog, Failure the
    // rate dialog, Empty the leave prompt. Setting Success hides the overlay, and other states
    // show nothing.
    when (model.uiState.collectAsState().value) {
        is HairPanelState.Loading -> ResultLoading()
        is HairPanelState.Idle -> processFailedDialog(
            event = {
                model.retryDetect()
                Analytics.track("loox_pop_fail_click", action = "retry")
            },
            listener = {
                model.setUiState(HairPanelState.Success)
                Analytics.track("loox_pop_fail_click", action = "cancel")
            },
        )
        is HairPanelState.Failure -> rateGuidanceDialog("share", model.pageName) {
            model.setUiState(HairPanelState.Success)
        }
        is HairPanelState.Empty -> {
            // Stay returns to Success and dismisses the prompt; leave finishes the activity.
            resultNotSavedDialog(
                cancel = {
                    model.setUiState(HairPanelState.Success)
                    Analytics.track("loox_pop_editexit_click", action = "stay")
                },
                listener = {
                    activity.finish()
                    Analytics.track("loox_pop_editexit_click", action = "leave")
                },
            )
            // Keyed on Unit inside the Empty branch, so the show event fires once each time the
            // prompt enters composition, not on every recomposition.
            LaunchedEffect(Unit) {
                Analytics.track("loox_pop_editexit_show")
            }
        }
        else -> {}
    }

    // Runs once when this route enters composition; recompositions do not reload the style or
    // request another ad.
    LaunchedEffect(Unit) {
        model.loadStyle(activity, originPath, styleConfig, (context as HairResultActivity).imageFrom)
        InterAdManager.loadAd(activity, inner)
        Analytics.track(
            "loox_edit_show",
            from = model.pageName,
        )
    }
}
