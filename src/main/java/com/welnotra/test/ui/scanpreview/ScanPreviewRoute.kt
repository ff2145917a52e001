/*
 * Builds the face-shape camera screen in Compose: a live camera preview with five face-type icons,
 * a looping animation for the chosen type, a top bar and a shutter button. ScanPreviewRoute owns
 * the state (the selected type and the permission-denied flag), creates the camera state and
 * passes plain values and callbacks down to ScanPreviewScreen, which arranges TopBar and
 * FaceTypeSelect. A tap on an icon writes the new type into the route's state, which recomposes
 * the screen with that type. A shutter tap calls takePhoto, and the captured file goes to
 * FaceSdkWrapper.detectFace with handlers. A permission denial reported by the camera state shows
 * a dialog that can open the app's system settings page.
 */
package com.welnotra.test.ui.scanpreview

import androidx.compose.ui.res.painterResource
import analytics.Analytics
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.zalvilix.foudation.template.utils.FaceSdkWrapper
import com.zalvilix.foundation.base.utils.ClickThrottle
import com.welnotra.R
import com.welnotra.test.basecompose.longScreen
import com.welnotra.test.basecompose.theme.ThemeFonts
import com.welnotra.test.common.AppState
import com.welnotra.test.ui.camera.CameraController
import com.welnotra.test.ui.camera.CameraPreview
import com.welnotra.test.ui.camera.CameraXHelper
import com.welnotra.test.ui.camera.rememberCameraState
import com.welnotra.test.ui.dialog.CameraPermissionRationale
import kotlinx.coroutines.delay

@Composable
fun ScanPreviewRoute(showBack: Boolean = true, userGender: String) {
    val context = LocalContext.current
    val selectedFaceType = remember { mutableStateOf(FaceType.Oval) } // 预览页默认椭圆
    val permissionDenied = remember { mutableStateOf(false) }

    // Remembered so the same helper, bound to the context of the first composition, is reused on
    // every recomposition instead of being rebuilt.
    val cameraXHelper = remember { CameraXHelper(context) }
    // The onPermissionDenied callback stores its argument straight into permissionDenied, so the
    // camera state can both raise and clear the dialog below.
    val cameraState = rememberCameraState(
        cameraXHelper = cameraXHelper,
        onPhotoCaptured = { file, _ ->
            FaceSdkWrapper.detectFace(
                context,
                file,
                // The first callback opens the scan with the file and the face type selected when
                // detection finishes, if there is exactly one face. Otherwise, and when there is no
                // face, a message shows and the user stays on the preview to shoot again.
                CameraResultHandler(context, file, selectedFaceType, showBack),
                NoFaceErrorHandler
            )
        },
        onError = SaveErrorHandler,
        onPermissionDenied = { permissionDenied.value = it },
    )

    // Reading the state's value during composition subscribes this composable to it, so each
    // face-type change recomposes the route and passes the new type down.
    val currentFaceType = selectedFaceType.value

    ScanPreviewScreen(
        currentFaceType = currentFaceType,
        cameraController = cameraState,
        isMan = userGender == "man",
        showBack = showBack,
        onClickBack = {
            (context as Activity).finish()

            Analytics.logEvent(
                "loox_shape_shoot_back",
                extra1 = AppState.getEnterShapeShootCount().toString()
            )
        },
        onClickNext = {
            if (!ClickThrottle.isFastClick()) {
                // Runs only when ClickThrottle.isFastClick() returns false, so rapid repeated taps
                // on the shutter start at most one capture and log one event per allowed tap.
                cameraState.takePhoto()

                Analytics.logEvent(
                    "loox_shape_shoot_continue",
                    extra1 = selectedFaceType.value.nm
                )
            }
        },
        onClickFaceType = { faceType ->
            if (selectedFaceType.value != faceType) {
                // Tapping the type that is already selected does nothing, so no duplicate event is
                // logged; for example, tapping Oval right after entry (Oval is the default) logs
                // nothing.
                selectedFaceType.value = faceType
                Analytics.logEvent(
                    "loox_shape_shoot_click",
                    extra2 = faceType.nm,
                    extra1 = AppState.getEnterShapeShootCount().toString()
                )
            }
        }
    )

    // 权限被拒绝时显示弹窗
    if (permissionDenied.value) {
        CameraPermissionRationale(
            onClickGoSetting = {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    // The "package" URI with this app's package name opens the detail page for
                    // this app instead of the general settings list.
                    data = Uri.fromParts("package", context.packageName, null)
                    // The context is not guaranteed to be an Activity here, and starting an
                    // activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                }
            },
            onClickCancel = { permissionDenied.value = false }
        )
    }

    // Keyed on Unit, so the event is logged once each time the route enters composition, not on
    // recompositions.
    LaunchedEffect(Unit) {
        Analytics.logEvent("loox_camera_show", "shape")
    }
}

@Composable
fun FaceTypeSelect(
    currentFaceType: FaceType,
    cameraController: CameraController?,
    isMan: Boolean,
    isLongScreen: Boolean,
    onClickFaceType: (FaceType) -> Unit
) {
    // Fixed display order top to bottom: Round, Oval, Square, Heart, Diamond. Each item pairs a
    // type with an unselected icon (chosen by isMan) and a selected icon, which is shared between
    // both variants.
    val items = remember {
        listOf(
            FaceTypeItem(
                FaceType.Round, if (isMan) R.drawable.ic_scan_circle_man else R.drawable.ic_scan_circle,
                R.drawable.ic_scan_circle_selected
            ),
            FaceTypeItem(
                FaceType.Oval, if (isMan) R.drawable.ic_scan_oval_man else R.drawable.ic_scan_oval,
                R.drawable.ic_scan_oval_selected
            ),
            FaceTypeItem(
                FaceType.Square, if (isMan) R.drawable.ic_scan_rectangle_man else R.drawable.ic_scan_rectangle,
                R.drawable.ic_scan_rectangle_selected
            ),
            FaceTypeItem(
                FaceType.Heart, if (isMan) R.drawable.ic_scan_triangle_man else R.drawable.ic_scan_triangle,
                R.drawable.ic_scan_triangle_selected
            ),
            FaceTypeItem(
                FaceType.Diamond, if (isMan) R.drawable.ic_scan_diamond_man else R.drawable.ic_scan_diamond,
                R.drawable.ic_scan_diamond_selected
            ),
        )
    }

    // 每种脸型对应的Lottie动画
    val heartLottie = rememberLottieComposition(
        LottieCompositionSpec.Asset(FaceType.Heart.nm + "/data.json"),
        imageAssetsFolder = FaceType.Heart.nm + "/images/"
    )
    // All five compositions are requested up front, so switching type only swaps which loaded
    // result is shown. Each loads from the asset folder named after the type's nm, e.g. nm +
    // "/data.json" with images under nm + "/images/".
    val ovalLottie = rememberLottieComposition(
        LottieCompositionSpec.Asset(FaceType.Oval.nm + "/data.json"),
        imageAssetsFolder = FaceType.Oval.nm + "/images/"
    )
    val squareLottie = rememberLottieComposition(
        LottieCompositionSpec.Asset(FaceType.Square.nm + "/data.json"),
        imageAssetsFolder = FaceType.Square.nm + "/images/"
    )
    val roundLottie = rememberLottieComposition(
        LottieCompositionSpec.Asset(FaceType.Round.nm + "/data.json"),
        imageAssetsFolder = FaceType.Round.nm + "/images/"
    )
    val diamondLottie = rememberLottieComposition(
        LottieCompositionSpec.Asset(FaceType.Diamond.nm + "/data.json"),
        imageAssetsFolder = FaceType.Diamond.nm + "/images/"
    )

    // Controls the hint text at the bottom of the preview; the effect at the end of this
    // composable clears it.
    val showHint = remember { mutableStateOf(true) }

    // An expression when with no else branch, so the compiler forces a new branch here and in the
    // next when whenever a FaceType value is added.
    val faceTypeTextRes = when (currentFaceType) {
        FaceType.Heart -> R.string.heart_face
        FaceType.Oval -> R.string.oval_face
        FaceType.Square -> R.string.square_face
        FaceType.Round -> R.string.round_face
        FaceType.Diamond -> R.string.diamond_face
    }

    // The result's value stays null until that asset has loaded, and LottieAnimation draws nothing
    // for a null composition, so a type's animation can appear a moment after it is selected.
    val composition = when (currentFaceType) {
        FaceType.Heart -> heartLottie.value
        FaceType.Oval -> ovalLottie.value
        FaceType.Square -> squareLottie.value
        FaceType.Round -> roundLottie.value
        FaceType.Diamond -> diamondLottie.value
    }

    // The 3:4 ratio fixes the preview height from the width: a 360dp-wide screen gets a 480dp-tall
    // preview, and the icons, label and hint are all laid over it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(3f / 4f),
        contentAlignment = Alignment.TopStart
    ) {
        CameraPreview(
            modifier = Modifier.fillMaxSize(),
            controller = cameraController,
        )

        // 左上脸型选择
        Column(
            modifier = Modifier.padding(start = 16.dp, top = 84.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Five icons of 58dp height stack to 290dp, starting 84dp below the top of the
            // preview; the icon for the current type uses its selected drawable.
            items.forEach { item ->
                Image(
                    painter = painterResource(
                        if (currentFaceType == item.type) item.selectedIconResId else item.unselectedIconResId
                    ),
                    contentDescription = item.type.nm,
                    modifier = Modifier
                        .size(57.dp, 58.dp)
                        .pointerInput(Unit) {
                            // Each icon reports its own item.type, and the parent decides whether
                            // that is a change.
                            detectTapGestures(onTap = { onClickFaceType(item.type) })
                        }
                )
            }
        }

        // 动图
        Column(
            modifier = Modifier.padding(start = 85.dp, top = 76.dp, end = 65.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Shifted 10dp down, so the label overlaps the top edge of the animation; it is at
            // least 90dp wide and grows with longer text.
            Box(
                modifier = Modifier
                    .offset(y = 10.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .sizeIn(minWidth = 90.dp)
                    .height(40.dp)
                    .background(Color.White),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    modifier = Modifier.padding(horizontal = 10.dp),
                    text = stringResource(faceTypeTextRes),
                    color = Color(0xFF1D1E26),
                    fontWeight = FontWeight.Bold,
                    fontSize = 19.sp,
                    fontFamily = ThemeFonts.fontFamily()
                )
            }
            LottieAnimation(
                composition = composition,
                modifier = Modifier.size(210.dp),
                iterations = LottieConstants.IterateForever
            )
        }

        if (showHint.value) {
            Text(
                modifier = Modifier
                    .padding(start = 24.dp, end = 24.dp, bottom = 14.dp)
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                text = stringResource(R.string.switch_the_filter),
                fontSize = 16.sp,
                color = Color.White,
                fontFamily = ThemeFonts.fontFamily()
            )
        }

        // Keyed on Unit, so the 5000 ms timer starts only when this FaceTypeSelect enters
        // composition. ScanPreviewScreen calls it from two different branches, so switching
        // between them starts a fresh instance whose hint shows again.
        LaunchedEffect(Unit) {
            delay(5000L)
            showHint.value = false
        }
    }
}

@Composable
fun ScanPreviewScreen(
    currentFaceType: FaceType,
    cameraController: CameraController?,
    isMan: Boolean,
    showBack: Boolean = true,
    onClickBack: () -> Unit,
    onClickNext: () -> Unit,
    onClickFaceType: (FaceType) -> Unit
) {
    // On a long screen, the top bar is a separate 70dp black row above the preview. Otherwise,
    // both share a Box and the transparent bar is drawn over the top of the preview.
    val isLongScreen = longScreen()
    Box(modifier = Modifier) {
        Column(Modifier.fillMaxSize()) {
            if (isLongScreen) {
                TopBar(
                    showBack, isLongScreen,
                    onClickBack,
                    onClickSwitch = { cameraController?.toggleCamera() }
                )
                FaceTypeSelect(currentFaceType, cameraController, isMan, isLongScreen, onClickFaceType)
            } else {
                Box(
                    modifier = Modifier,
                    contentAlignment = Alignment.TopStart
                ) {
                    TopBar(
                        showBack, isLongScreen,
                        onClickBack,
                        onClickSwitch = { cameraController?.toggleCamera() }
                    )
                    FaceTypeSelect(currentFaceType, cameraController, isMan, isLongScreen, onClickFaceType)
                }
            }

            // weight(1f) gives this black area all the height left under the bar and the 3:4
            // preview, and the shutter button sits 21dp below its top.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(Color.Black)
            ) {
                // 拍摄按钮
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .padding(top = 21.dp)
                        .align(Alignment.TopCenter)
                        .pointerInput(Unit) {
                            detectTapGestures(onTap = { onClickNext() })
                        }
                ) {
                    // The 96dp background and the 31x25dp arrow are centered on each other inside
                    // the tappable Box, so the whole 96dp area triggers onClickNext.
                    Image(
                        painter = painterResource(R.drawable.bg_scan_shot),
                        contentDescription = "take photo",
                        modifier = Modifier.size(96.dp),
                    )
                    Image(
                        painter = painterResource(R.drawable.ic_scan_arrow),
                        contentDescription = "", modifier = Modifier.size(31.dp, 25.dp),
                    )
                }
            }
        }
    }
}

@Composable
fun TopBar(
    showBack: Boolean, isLongScreen: Boolean, onClickBack: () -> Unit,
    onClickSwitch: () -> Unit) {
    // SpaceBetween pushes the back box to the start and the switch box to the end of the 70dp row;
    // the background is opaque only on long screens, where the bar does not overlap the preview.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(70.dp)
            .background(if (isLongScreen) Color.Black else Color.Transparent),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier.pointerInput(Unit) {
                // The check repeats showBack because, when it is false, the box is empty and no
                // back action should run.
                detectTapGestures(onTap = { if (showBack) onClickBack() })
            }
        ) {
            if (showBack) {
                Image(
                    painter = painterResource(R.drawable.ic_page_back_white),
                    contentDescription = "page back",
                    modifier = Modifier
                        .padding(
                            top = 29.dp,
                            start = 16.dp
                        )
                        .size(26.dp)
                )
            }
        }

        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier.pointerInput(Unit) {
                detectTapGestures(onTap = { onClickSwitch() })
            }
        ) {
            Image(
                painter = painterResource(R.drawable.ic_switch),
                contentDescription = "page back",
                modifier = Modifier
                    .padding(top = 29.dp, end = 16.dp)
                    .size(26.dp)
            )
        }
    }
}

/**
 * Renders with a null controller at 360x640dp, so no camera preview is drawn and the switch button
 * does nothing.
 */
@Preview(device = "spec:id=reference_phone,shape=Normal,width=360,height=640,unit=dp,dpi=420")
@Composable
fun ScanPreviewScreenPreview() {
    ScanPreviewScreen(
        FaceType.Diamond, null, isMan = false,
        onClickBack = {},
        onClickNext = {},
        onClickFaceType = {},
    )
}
