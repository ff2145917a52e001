/*
 * Builds the app's Compose dialogs for denied camera or gallery permissions, network and
 * processing errors, unsaved work, upload consent, home scene guidance and a rating prompt. Most
 * of them only fill CommonDialog with resource strings, an icon and the caller's two callbacks.
 * NoInternetDialog wraps its callbacks so that each click is also sent to Analytics.
 * RateGuidanceDialog remembers two states: a flag that switches between the three-choice rating
 * view and a feedback form, and the typed feedback text. It passes those states, along with page
 * and source, to the DialogRateGuidance* handler builders, and logs a show event once when it
 * first enters composition.
 */
package com.welnotra.test.ui.dialog

import androidx.compose.ui.res.painterResource
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import analytics.Analytics
import com.welnotra.R
import com.welnotra.test.basecompose.CommonDialog
import com.welnotra.test.basecompose.DialogBox
import com.welnotra.test.basecompose.theme.ThemeFonts

// 弹窗: 相机权限被拒绝后弹窗提示，可前往系统设置
@Composable
fun CameraPermissionRationale(onClickGoSetting: () -> Unit, onClickCancel: () -> Unit) {
    // Both callbacks are passed through unchanged, so opening system settings and hiding the
    // dialog are left to the caller.
    CommonDialog(
        title = stringResource(id = R.string.loox_needs_permission_to_your_camera),
        icon = R.drawable.img_camera,
        confirmText = stringResource(id = R.string.go_setting),
        cancelText = stringResource(id = R.string.cancel),
        onConfirm = onClickGoSetting,
        onCancel = onClickCancel
    )
}

// 弹窗: 相册权限被拒绝后弹窗提示，可前往系统设置
@Composable
fun NoGalleryPermissionDialog(onPositiveClick: () -> Unit, onNegativeClick: () -> Unit) {
    // Same layout as the camera dialog, with the gallery title and icon. Confirm goes to
    // onPositiveClick and cancel goes to onNegativeClick.
    CommonDialog(
        title = stringResource(id = R.string.loox_needs_permission_to_you_gallery_to_save_your_photos),
        icon = R.drawable.img_no_gallery_permission,
        confirmText = stringResource(id = R.string.go_setting),
        cancelText = stringResource(id = R.string.cancel),
        onConfirm = onPositiveClick,
        onCancel = onNegativeClick
    )
}

// 弹窗: 网络请求错误
@Composable
fun NoInternetDialog(onPositiveClick: () -> Unit, onNegativeClick: () -> Unit){
    // Anonymous functions wrap the caller's callbacks so each click also logs
    // "loox_pop_network_click" with its action. The caller's callback runs first and the event is
    // logged after it.
    val retry = fun() {
        onPositiveClick()
        Analytics.logEvent("loox_pop_network_click", action = "retry")
    }
    val cancel = fun (){
        onNegativeClick()
        Analytics.logEvent("loox_pop_network_click", action = "cancel")
    }

    // CommonDialog gets the wrapped retry and cancel lambdas, not the raw callbacks, so both
    // buttons are tracked.
    CommonDialog(
        title = stringResource(id = R.string.network_error),
        icon = R.drawable.img_no_network,
        confirmText = stringResource(id = R.string.retry),
        cancelText = stringResource(id = R.string.cancel),
        onConfirm = retry,
        onCancel = cancel
    )
    // Because the key is Unit, the show event fires once when the dialog enters composition and
    // not on recompositions. It fires again only if the dialog leaves and later re-enters
    // composition.
    LaunchedEffect(key1 = Unit) {
        Analytics.logEvent("loox_pop_network_show")
    }
}

/**
 * 分享TikTok 相册权限被拒绝后弹窗，可前往系统设置
 */
@Composable
fun NoPermissionShareDialog(onPositiveClick: () -> Unit, onNegativeClick: () -> Unit) {
    // The title here is a fixed string passed straight in, not read from resources like the other
    // dialogs.
    CommonDialog(
        title = "Photo permission required to share to TikTok.",
        icon = R.drawable.img_no_gallery_permission,
        confirmText = stringResource(id = R.string.go_setting),
        cancelText = stringResource(id = R.string.cancel),
        onConfirm = onPositiveClick,
        onCancel = onNegativeClick
    )
}


// 弹窗: 图片处理失败
@Composable
fun ProcessFailedDialog(onPositiveClick: () -> Unit, onNegativeClick: () -> Unit) {
    // Retry maps to onPositiveClick and cancel maps to onNegativeClick, with no analytics, unlike
    // the network dialog.
    CommonDialog(
        title = stringResource(id = R.string.something_went_wrong_please_try_again),
        icon = R.drawable.img_failed,
        confirmText = stringResource(id = R.string.retry),
        cancelText = stringResource(id = R.string.cancel),
        onConfirm = onPositiveClick,
        onCancel = onNegativeClick
    )
}

// 弹窗: 图片处理结果未保存, 还是退出
@Composable
fun ResultNotSavedDialog(onPositiveClick: () -> Unit, onNegativeClick: () -> Unit) {
    // The mapping is inverted from its labels: the confirm button reads "stay" and calls
    // onPositiveClick to keep editing, while the cancel button reads "exit" and calls
    // onNegativeClick. This dialog shows a message and has no icon.
    CommonDialog(
        title = stringResource(id = R.string.your_work_has_not_been_saved),
        message = stringResource(id = R.string.your_work_hasn_not_been_saved_yet_are_you_sure_to_exit_),
        confirmText = stringResource(id = R.string.stay),
        cancelText = stringResource(id = R.string.exit),
        onConfirm = onPositiveClick,
        onCancel = onNegativeClick
    )
}

// 弹窗: 云端照片处理，需要上传您的照片，点击同意
@Composable
fun UploadTipDialog(onPositiveClick: () -> Unit, onNegativeClick: () -> Unit) {
    // Agreeing to upload calls onPositiveClick. The message text explains that the photo must be
    // uploaded.
    CommonDialog(
        title = stringResource(id = R.string.cloud_photo_processing),
        message = stringResource(id = R.string.we_need_to_upload_your_photo),
        confirmText = stringResource(id = R.string.agree),
        cancelText = stringResource(id = R.string.cancel),
        onConfirm = onPositiveClick,
        onCancel = onNegativeClick
    )
}

// 弹窗: 首页场景引导, "face" 为脸型扫描, 其他 ("trend") 为发型趋势; 两个按钮都关闭弹窗
@Composable
fun SceneDialog(scene: String, onDismiss: () -> Unit) {
    // Only the exact string "face" selects the face-shape title and cover. Any other value, such
    // as "trend" or "Face", falls through to the hairstyle title and cover.
    val isFace = scene == "face"
    // Both buttons call onDismiss, so the caller cannot tell "get started" from "close".
    CommonDialog(
        title = stringResource(id = if (isFace) R.string.find_your_face_shape else R.string.recommended_hairstyle),
        icon = if (isFace) R.drawable.img_scan_cover else R.drawable.img_hair_cover,
        confirmText = stringResource(id = R.string.get_started),
        cancelText = stringResource(id = R.string.close),
        onConfirm = onDismiss,
        onCancel = onDismiss
    )
}

/**
 * 评分弹窗
 * @param page 当前事件所属页面
 * @param source 显示弹窗的入口页面
 * @param onDismiss 弹窗消失的回调
 */
@Composable
fun RateGuidanceDialog(page: String, source: String = "", onDismiss: (() -> Unit)? = null){
    // Read once per composition; the like handler opens the store page with it.
    val context = LocalContext.current
    // 标志是否显示最初的弹窗内容
    val showDefaultRateContent = remember { mutableStateOf(true) }
    // 点击不好用 弹出的输入框
    val badRateContent = remember { mutableStateOf("") }
    // The default rating view shows until the flag turns false, and then the whole DialogBox
    // content is replaced by the feedback form. Both states are remembered, so they survive
    // recomposition but reset when the dialog leaves composition.
    if(showDefaultRateContent.value) {
        DialogBox {
            // Content is aligned TopStart so the close icon, aligned TopEnd below, overlays the
            // card's top-right corner on top of the column.
            Box(
                modifier = Modifier
                    .padding(horizontal = 27.dp)
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(17.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier
                        .padding(horizontal = 28.dp)
                        .fillMaxWidth()
                ) {
                    Text(
                        text = stringResource(R.string.do_you_like_loox),
                        modifier = Modifier
                            .padding(top = 29.dp)
                            .align(Alignment.CenterHorizontally),
                        color = Color.Black,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = ThemeFonts.fontFamily(),
                        textAlign = TextAlign.Center
                    )
                    // SpaceBetween spreads the three fixed-width (62dp) items across the row, with
                    // the end items against the 28dp inner padding.
                    Row(
                        modifier = Modifier
                            .padding(top = 36.dp, bottom = 35.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Only the dislike handler receives the view flag, so this is the choice
                        // that can move the dialog to the feedback form instead of closing it.
                        RatingGuidanceItem(
                            icon = R.drawable.ic_rating_bad,
                            text = R.string.dislike,
                            onClick = DialogRateGuidanceUnlike(showDefaultRateContent, page, source)
                        )
                        // The "not bad" handler gets onDismiss, page and source but not the flag,
                        // so it cannot switch views.
                        RatingGuidanceItem(
                            icon = R.drawable.ic_rating_normal,
                            text = R.string.not_bad,
                            onClick = DialogRateGuidanceNoBad(onDismiss, page, source)
                        )
                        // The like handler is the only one given the context read above.
                        RatingGuidanceItem(
                            icon = R.drawable.ic_rating_like,
                            text = R.string.i_like_it,
                            onClick = DialogRateGuidanceLike(context, onDismiss, page, source)
                        )
                    }
                }

                // The close icon sits in the card's top-right corner with 9dp padding. Its handler
                // receives only onDismiss, not page or source.
                Image(
                    painter = painterResource(id = R.drawable.ic_trend_dialog_close),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(9.dp)
                        .size(26.dp)
                        .align(Alignment.TopEnd)
                        .clickable(onClick = DialogRateGuidanceDismiss(onDismiss)),
                    contentScale = ContentScale.FillWidth
                )
            }
        }
    }
    else{
        // Feedback form shown after a dislike. It uses the same white card as the rating view,
        // with 20dp inner padding instead of 28dp.
        DialogBox {
            Box(
                modifier = Modifier
                    .padding(horizontal = 27.dp)
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(17.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier
                        .padding(horizontal = 20.dp)
                        .fillMaxWidth()
                ) {
                    Text(
                        text = stringResource(R.string.we_value_your_experience),
                        modifier = Modifier
                            .padding(top = 29.dp)
                            .align(Alignment.CenterHorizontally),
                        color = Color.Black,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = ThemeFonts.fontFamily(),
                        textAlign = TextAlign.Center
                    )

                    Text(
                        modifier = Modifier.padding(top = 12.dp),
                        text = stringResource(R.string.please_tell_us_how_we_can_make_things_better),
                        color = Color.Black,
                        fontSize = 14.sp,
                        fontFamily = ThemeFonts.fontFamily(),
                    )

                    // The field reads and writes badRateContent, which the submit handler also
                    // receives. Modifier order matters: padding(9) comes before height(82), so the
                    // grey rounded box is about 82 + 2×9 = 100dp tall. The decorationBox draws
                    // only the raw field, with no placeholder.
                    BasicTextField(
                        value = badRateContent.value,
                        onValueChange = DialogRateGuidanceFeedbackChanged(badRateContent),
                        modifier = Modifier
                            .padding(top = 14.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(Color(0xFFF2F2F2))
                            .padding(9.dp)
                            .fillMaxWidth()
                            .height(82.dp),
                        textStyle = TextStyle(color = Color.Black, fontSize = 12.sp),
                        decorationBox = { innerTextField -> innerTextField() }
                    )

                    // Submit dismisses, thanks, stops the rate prompt and logs the typed feedback.
                    Box(
                        modifier = Modifier
                            .padding(start = 24.dp, top = 34.dp, end = 24.dp)
                            .fillMaxWidth()
                            .height(51.dp)
                            .background(Color.Black, RoundedCornerShape(26.dp))
                            .clickable(onClick = DialogRateGuidanceFeedbackSubmit(onDismiss, badRateContent, page, source)),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Label centered inside the 51dp black pill. The whole pill, not only the
                        // text, is the click target.
                        Text(
                            text = stringResource(id = R.string.submit),
                            modifier = Modifier.align(Alignment.Center),
                            color = Color.White,
                            fontSize = 14.sp,
                            fontFamily = ThemeFonts.fontFamily(),
                            textAlign = TextAlign.Center
                        )
                    }

                    // Only the text bounds are clickable. The close handler receives onDismiss, so
                    // any feedback typed in the field is not passed to it.
                    Text(
                        text = stringResource(id = R.string.close),
                        modifier = Modifier
                            .padding(top = 15.dp, bottom = 26.dp)
                            .align(Alignment.CenterHorizontally)
                            .clickable(onClick = DialogRateGuidanceFeedbackDismiss(onDismiss)),
                        color = Color(0xFF737373),
                        fontSize = 14.sp,
                        fontFamily = ThemeFonts.fontFamily(),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
    // Logs "loox_rate_show" once per entry into composition. The same event covers both views,
    // because switching the flag does not relaunch this effect.
    LaunchedEffect(key1 = Unit) {
        Analytics.logEvent("loox_rate_show", source = source, page = page)
    }
}

/**
 * 评分弹窗 子项
 */
@Composable
fun RatingGuidanceItem(@DrawableRes icon: Int, @StringRes text: Int, onClick: (() -> Unit)? = null){
    // Taps are detected through pointerInput with detectTapGestures rather than clickable, so no
    // press indication is drawn. The 62dp width keeps all three items the same width in the row.
    Column(
        modifier = Modifier
            .width(62.dp)
            .pointerInput(Unit) {
                detectTapGestures(onTap = DialogRatingGuidanceItemClick(onClick))
            },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 52dp icon is narrower than the 62dp column and is centered by horizontalAlignment.
        Image(
            painter = painterResource(id = icon),
            contentDescription = "",
            modifier = Modifier.size(52.dp),
            contentScale = ContentScale.FillWidth
        )
        // Label sits 5dp below the icon in grey. Longer translations wrap within the 62dp column.
        Text(
            text = stringResource(text),
            modifier = Modifier.padding(top = 5.dp),
            color = Color(0xFF95939B),
            fontSize = 14.sp,
            fontFamily = ThemeFonts.fontFamily(),
            textAlign = TextAlign.Center
        )
    }
}
