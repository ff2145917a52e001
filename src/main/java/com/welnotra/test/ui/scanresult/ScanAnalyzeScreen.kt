/*
 * Shows the face-scan waiting screen: the user's photo with an overlay sweeping down over it, a
 * caption and progress bar that follow step, a banner ad, and at most one dialog. The caller
 * drives the screen through step (1 to 3) and three dialog flags, while the two Animatables are
 * owned here. Any open dialog pauses both animations, and closing every dialog restarts them from
 * the beginning. Reaching 100 at step 3 calls onProgressEnd, which, with the dialog and back
 * callbacks, is how control returns to the caller.
 */
package com.welnotra.test.ui.scanresult

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import analytics.Analytics
import com.welnotra.R
import com.welnotra.test.basecompose.BannerAd
import com.welnotra.test.basecompose.NetImage
import com.welnotra.test.basecompose.columnSpace
import com.welnotra.test.basecompose.longScreen
import com.welnotra.test.basecompose.theme.ThemeFonts
import com.welnotra.test.common.AppState
import com.welnotra.test.common.ad.Ads
import com.welnotra.test.ui.dialog.NoInternetDialog
import com.welnotra.test.ui.dialog.ProcessFailedDialog
import com.welnotra.test.ui.dialog.UploadTipDialog

/**
 * 扫描分析页
 *
 * 底部横幅使用 scanAnalyzeNativeBanner
 *
 */
@Composable
fun ScanAnalyzeScreen(
    photoPath: String,
    step: Int,
    isMale: Boolean,
    showUploadTip: Boolean,
    showNoInternet: Boolean,
    showProcessFailed: Boolean,
    onAgreeAnalyze: () -> Unit,
    onCancel: () -> Unit,
    onProgressEnd: () -> Unit,
    onClickBack: () -> Unit,
) {
    val isLong = longScreen()
    val density = LocalDensity.current
    // Vertical offset of the scan overlay in dp. The start value of -162 equals the overlay height
    // on a long screen: 300dp width × 270 / 500 = 162. So the overlay begins just above the photo
    // frame, where the frame's clip hides it.
    val scanLineY = remember { androidx.compose.animation.core.Animatable(-162f) }
    // Progress bar value on a 0 to 100 scale, advanced only by the step effect below.
    val progress = remember { androidx.compose.animation.core.Animatable(0f) }
    // 扫描线移动距离 = 图片区域高度（按 360dp 宽减去左右边距，宽高比 3:4）
    val scanDistance = remember {
        val sideMargins = if (isLong) 60 else 90
        // On a long screen this is (360 − 60) / 0.75 = 400dp, and otherwise (360 − 90) / 0.75 =
        // 360dp, in dp like scanLineY (drawn below through toPx). It is remembered once, so later
        // changes to isLong do not update it.
        ((360.dp - sideMargins.dp) / 0.75f).value
    }
    val anyDialog = showUploadTip || showNoInternet || showProcessFailed
    // Keyed on whether any dialog is shown, so each change cancels the previous coroutine and with
    // it any running sweep. With no dialog, both values reset and the sweep repeats every 2 s;
    // animateTo never returns here because the spec repeats forever. With a dialog, stop() also
    // cancels an animateTo running in the step effect.
    LaunchedEffect(anyDialog) {
        if (!anyDialog) {
            scanLineY.snapTo(-162f)
            progress.snapTo(0f)
            scanLineY.animateTo(
                targetValue = scanDistance,
                animationSpec = infiniteRepeatable(
                    tween(2000, easing = LinearEasing),
                    RepeatMode.Restart
                )
            )
        } else {
            scanLineY.stop()
            progress.stop()
        }
    }
    // Keyed on Unit, so both events are logged once each time the screen enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) {
        Analytics.logEvent("loox_shape_loading_show", subscriptionState = AppState.currentState().toString())
        Analytics.logEvent("loox_ad_scene_reach", reqData = "shapeloading")
    }
    // animateTo continues from the current value. For example, if step 2 arrives 5 s into step 1,
    // progress is at 40 and then moves from 40 to 90 in 1 s.
    LaunchedEffect(step) {
        when (step) {
            1 -> progress.animateTo(80f, tween(10_000, easing = LinearEasing))
            2 -> {
                if (progress.isRunning) progress.stop()
                progress.animateTo(90f, tween(1_000, easing = LinearEasing))
            }
            3 -> {
                if (progress.isRunning) progress.stop()
                // animateTo suspends until 100 is reached, so onProgressEnd runs only after the
                // bar is visibly full. If the animation is cancelled first, onProgressEnd is not
                // called.
                progress.animateTo(100f, tween(1_000, easing = LinearEasing))
                // 进度动画播放完后回调
                onProgressEnd()
            }
        }
    }
    // Reading scanLineY.value here recomposes on every animation frame. The dp value is converted
    // to pixels because graphicsLayer translationY is in pixels.
    val lineOffsetPx = with(density) { (scanLineY.value).dp.toPx() }
    // The outer Box lets the dialog below draw on top of the whole column.
    Box(modifier = Modifier.fillMaxSize().statusBarsPadding().background(Color.White)) {
        Column(modifier = Modifier.fillMaxSize()) {
            columnSpace(height = 21.dp)
            // The 50dp tap area around the 26dp icon makes the back button easier to hit than the
            // icon alone.
            Box(
                modifier = Modifier.padding(start = 8.dp).size(50.dp)
                    .pointerInput(Unit) { detectTapGestures { onClickBack() } },
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_page_back),
                    contentDescription = "page back", modifier = Modifier.size(26.dp),
                )
            }
            columnSpace(height = if (isLong) 35.dp else 13.dp)
            // Horizontal padding of 30 or 45 per side gives the 60 or 90 total that scanDistance
            // assumes. The rounded clip also hides any part of the moving overlay outside the
            // frame.
            Box(
                modifier = Modifier.padding(horizontal = if (isLong) 30.dp else 45.dp)
                    .clip(RoundedCornerShape(24.dp)).fillMaxWidth().aspectRatio(3f / 4),
            ) {
                NetImage(
                    photoPath,
                    modifier = Modifier.fillMaxSize()
                )
                // The overlay is as wide as the frame and 270/500 of that width tall. It is
                // shifted only in the draw layer, so layout is unchanged while it sweeps.
                Image(
                    painter = painterResource(if (isMale) R.drawable.img_scan_anim_man else R.drawable.img_scan_anim),
                    contentDescription = "scan anim",
                    modifier = Modifier.fillMaxWidth().aspectRatio(500f / 270f)
                        .graphicsLayer { translationY = lineOffsetPx }.clipToBounds(),
                    contentScale = ContentScale.Crop,
                )
            }
            columnSpace(height = if (isLong) 35.dp else 28.dp)
            // Any step outside 1 to 3 shows an empty caption.
            Text(
                text = when (step) {
                    1 -> stringResource(R.string.analyzing_your_face)
                    2 -> stringResource(R.string.find_your_face_shape)
                    3 -> stringResource(R.string.generating_your_report)
                    else -> ""
                },
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 42.dp),
                color = Color.Black, fontSize = 20.sp, fontFamily = ThemeFonts.fontFamily(),
                overflow = TextOverflow.Ellipsis, maxLines = 1
            )
            columnSpace(height = if (isLong) 50.dp else 34.dp)
            // Passed as a State object rather than a value read here.
            ScanProgress(
                modifier = Modifier.padding(horizontal = 28.dp).fillMaxWidth(),
                progress = progress.asState(),
            )
            columnSpace(height = if (isLong) 72.dp else 48.dp)
            // 横幅
            BannerAd(modifier = Modifier.fillMaxWidth(), descriptor = Ads.SCAN_ANALYZE_NATIVE_BANNER)
        }
        // Only one dialog is shown, with upload tip first, then no internet, then process failed.
        // All three share the same agree and cancel callbacks.
        if (showUploadTip) {
            UploadTipDialog(onAgreeAnalyze, onCancel)
        } else if (showNoInternet) {
            NoInternetDialog(onAgreeAnalyze, onCancel)
        } else if (showProcessFailed) {
            ProcessFailedDialog(onAgreeAnalyze, onCancel)
        }
    }
}

@Preview(device = "spec:id=reference_phone,shape=Normal,width=360,height=640,unit=dp,dpi=420")
@Composable
fun ScanAnalyzeScreenPreview() {
    // Step 1 with showProcessFailed set, so the failed dialog is shown and both animations are
    // stopped.
    ScanAnalyzeScreen("", 1, false, false, false, true, {}, {}, {}, {})
}

@Preview(device = "spec:id=reference_phone,shape=Normal,width=360,height=720,unit=dp,dpi=420")
@Composable
fun ScanAnalyzeScreenPreviewLong() {
    // Step 1 with isMale set and no dialog, so the male overlay sweeps on the taller device.
    ScanAnalyzeScreen("", 1, true, false, false, false, {}, {}, {}, {})
}
