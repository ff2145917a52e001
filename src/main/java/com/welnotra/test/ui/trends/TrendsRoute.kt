/*
 * Builds the trends screen: a scrolling list of hair styles with a gender switch and, after a
 * style is tapped, a dialog for importing a photo from the camera or the gallery. TrendsRoute
 * keeps the local state (chosen style, camera URI, settings launcher) and picks the dialog from
 * model.state: Ready shows the import dialog, Loading shows the camera-permission dialog that
 * leads to app settings, and any other state shows none. A picked image goes through
 * model.getImagePath, and a non-empty path is handed to GalleryPathCallback or CameraPathCallback
 * together with the shared state. Each launch that leaves the app sets
 * LaunchFlagsHolder.skipNextHotSplash, and the trend data is loaded once through initTrendData.
 */
package com.welnotra.test.ui.trends

import androidx.compose.ui.res.painterResource
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.text.TextUtils
import androidx.activity.ComponentActivity
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import androidx.hilt.navigation.compose.hiltViewModel
import analytics.Analytics
import com.zalvilix.foundation.base.utils.AppUtil
import com.zalvilix.foundation.base.utils.MmkvUtils
import com.zalvilix.foundation.base.utils.PermissionUtils
import com.zalvilix.foundation.base.utils.ToastUtils
import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean
import com.zalvilix.foundation.libhttp.http.bean.body.StyleEntrance
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberPermissionState
import com.welnotra.R
import com.welnotra.test.basecompose.DialogBox
import com.welnotra.test.basecompose.theme.ThemeFonts
import com.welnotra.test.common.LaunchFlagsHolder
import com.welnotra.test.ui.home.HomeState
import com.welnotra.test.ui.home.HomeStateHolder
import kotlinx.coroutines.delay
import java.io.File

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun TrendsRoute(model: TrendsViewModel = hiltViewModel()) {
    val trendsContext = LocalContext.current
    // TrendsRoute must be hosted in an Activity, and initTrendData needs a ComponentActivity; any other
    // context throws ClassCastException.
    val trendsActivity = remember { trendsContext as Activity }
    // Shared with the path callbacks; both launchers set it back to false when the picked image
    // yields no path.
    val selectedPhotoInstruction = remember { mutableStateOf(false) }
    // The style last tapped in the list, null until the first tap; it labels the camera and album
    // analytics events and is passed to both path callbacks.
    val selectedStyle = remember { mutableStateOf<ExtraStyleBean?>(null) }
    // Held in a state holder because the gallery and camera lambdas above pass it to their
    // callbacks before the settings launcher is registered further down; the holder is filled on
    // every composition.
    val settingsLauncher =
        remember { mutableStateOf<ManagedActivityResultLauncher<Intent, ActivityResult>?>(null) }
    // TakePicture only reports a Boolean, so the URI given to the camera is kept here to find the
    // photo afterwards.
    val cameraUri = remember { mutableStateOf<Uri?>(null) }
    //gallery
    val mediaStorageImageLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { result ->
        //Uri to path
        result?.let { uri ->
            model.getImagePath(
                uri,
                { path: String? ->
                    if (!TextUtils.isEmpty(path)) {
                        // TextUtils.isEmpty is true for null, so path is non-null in this branch;
                        // a new GalleryPathCallback is built from the shared state and invoked
                        // with the path.
                        GalleryPathCallback(selectedPhotoInstruction, settingsLauncher, selectedStyle, trendsContext)(path!!)
                    } else {
                        // no selected image or origin is null
                        ToastUtils.showToast(
                            trendsContext.getString(R.string.str_text_there_are_no_pictures)
                        )
                        // An unusable image also clears the flag, as in the camera branch below.
                        selectedPhotoInstruction.value = false
                    }
                })
        }
    }
    //camera
    val cameraLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture()
    ){
            // True only when the camera app saved a picture to cameraUri; a cancelled capture
            // gives false and nothing happens.
            result ->
        if (result && cameraUri.value != null){
            // The saved photo is resolved to a file path the same way as a gallery pick.
            model.getImagePath(cameraUri.value!!,{
                path ->
                if (!TextUtils.isEmpty(path)) {
                    // Same handling as the gallery branch, but through CameraPathCallback.
                    CameraPathCallback(selectedPhotoInstruction, settingsLauncher, selectedStyle, trendsContext)(path!!)
                } else {
                    // no selected image or origin is null
                    ToastUtils.showToast(
                        trendsContext.getString(R.string.str_text_there_are_no_pictures)
                    )
                    // Cleared here as well, so both sources leave the flag in the same state on
                    // failure.
                    selectedPhotoInstruction.value = false
                }
            })
        }
    }
    
   // Assigned on every composition; only result code 100 counts, moving the model to Ready so the
   // import dialog shows again, while any other code, for example 0, leaves the state unchanged.
   settingsLauncher.value = rememberLauncherForActivityResult(
       ActivityResultContracts.StartActivityForResult()
   ) { result ->
       if (result.resultCode == 100) {
            model.setState(TrendsState.Ready)
            LaunchFlagsHolder.skipNextHotSplash = true
        }
    }
    // Each call makes a new cache file name from the uptime, for example 123456 ms gives
    // "<cache>/123456.png", and shares it through the FileProvider authority, which must match a
    // provider path that covers the cache directory or getUriForFile throws.
    val openCamera = {
        val path = AppUtil.cacheDirectory.absolutePath + "/" + SystemClock.uptimeMillis() + ".png"
        cameraUri.value = FileProvider.getUriForFile(
            trendsContext,
            "com.welnotra.provider",
            File(path)
        )
        cameraLauncher.launch(cameraUri.value!!)
        LaunchFlagsHolder.skipNextHotSplash = true
        Analytics.trackEvent("loox_camera_show",
            if (selectedStyle.value?.entrance == StyleEntrance.HAIR) "hair" else "haircolor")
        Analytics.trackEvent("loox_pop_import_click", null,null,"camera")
    }
    // Called with the user's answer to the request made from the import dialog; granted opens the
    // camera at once.
    val cameraPermission = rememberPermissionState(Manifest.permission.CAMERA) { isGranted ->
        if (isGranted) {
            openCamera()
            // The last argument is "1" when granted and "0" when refused.
            Analytics.trackEvent("loox_permission_camera", null,null,"1")
        } else {
            // A refusal shows the prompt that leads to the app settings.
            model.setState(TrendsState.Loading)
            Analytics.trackEvent("loox_permission_camera", null,null,"0")
        }
    }

    // One Box, so the dialogs cover the list; as separate roots the pager page would lay them
    // out side by side, the dialog beyond the screen.
    Box(modifier = Modifier.fillMaxSize()) {
        // The model values are read here, so a change to gender or the trend lists recomposes the
        // screen.
        TrendsScreen(
            model.gender.value,
            model.hairTrends.value,
            model.groupedTrends.value,
            {
                model.switchGender()
            },
            {
                // Storing the style and moving to Ready opens the import dialog for it; a style
                // with a null extra is reported as "recommend".
                selectedStyle.value = it
                model.setState(TrendsState.Ready)
                Analytics.trackEvent("loox_trend_click", it.extra ?: "recommend")
            },
        )

        // Every model.setState recomposes this when, so the dialogs follow the state alone; Idle
        // closes whatever is open.
        when (val state = model.state.collectAsState().value) {
            is TrendsState.Ready -> {
                //Photo instructions
                val showBigImage = remember {
                    // Read from storage once per entry into Ready and true until it has been
                    // cleared once.
                    mutableStateOf(MmkvUtils.getBoolean("key_show_photo_instruction_dialog", true))
                }
                if (showBigImage.value) {
                    // On the first showing the home state is set to Peek and the dialog waits one
                    // second; the flag is then cleared in memory and storage, so later visits show
                    // the dialog at once. Leaving Ready within that second cancels the effect
                    // before the flag is saved.
                    LaunchedEffect(Unit) {
                        HomeStateHolder.setMutableState(HomeState.Peek)
                        delay(1000)
                        showBigImage.value = false
                        MmkvUtils.put("key_show_photo_instruction_dialog", false)
                    }
                }
                if (!showBigImage.value) {
                    // The dialog never closes itself; each button sets the state to Idle first.
                    TakeFromDialog({
                        model.setState(TrendsState.Idle)
                    }, {
                        //camera permission check access
                        // The dialog is closed first; with the permission the camera opens, without it
                        // the request is made and its callback above opens the camera or the prompt.
                        model.setState(TrendsState.Idle)
                        if (!PermissionUtils
                            .hasPermission(trendsActivity, Manifest.permission.CAMERA)
                        ) {
                            // The answer arrives in the cameraPermission callback above.
                            cameraPermission.launchPermissionRequest()
                        }else{
                            openCamera()
                        }
                    }, {
                        model.setState(TrendsState.Idle)
                        mediaStorageImageLauncher.launch("image/*")
                        LaunchFlagsHolder.skipNextHotSplash = true
                        Analytics.trackEvent("loox_album_show",
                            if (selectedStyle.value?.entrance == StyleEntrance.HAIR) "hair" else "haircolor")
                        Analytics.trackEvent("loox_pop_import_click", null,null,"album")
                    })
                    // Logged once each time the import dialog enters composition.
                    LaunchedEffect(Unit) {
                        Analytics.trackEvent("loox_pop_import_show")
                    }
                }
            }
            is TrendsState.Loading->{
                // Both buttons close the dialog; the settings one then opens app settings through
                // the model, and a return with result code 100 is handled by settingsLauncher.
                BanPermissionDialog(R.string.loox_needs_permission_to_your_camera, {
                    model.setState(TrendsState.Idle)
                },{
                    model.setState(TrendsState.Idle)
                    model.openAppSettings(trendsContext)
                })
            }
            else -> {}
        }
    }
    // Runs once per entry of TrendsRoute into composition, not on recompositions.
    LaunchedEffect(Unit) {
        model.initTrendData(trendsContext as ComponentActivity)
    }
}

/**
 * Stateless: all data and callbacks come from the caller, and the defaults let the previews render
 * with an empty list. The whole content sits in one lazy item built by TrendsScreenItem, with 122
 * dp of padding after it.
 */
@Composable
fun TrendsScreen(
    gender: String = "woman",
    hairTrends: List<ExtraStyleBean> = emptyList(),
    groupedTrends: Map<String, List<ExtraStyleBean>> = emptyMap(),
    onSwitchGender: (() -> Unit)? = null,
    onTrendClick: ((ExtraStyleBean) -> Unit)? = null,
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize(),
        contentPadding = PaddingValues(bottom = 122.dp),
    ) {
        item {
            // The click is wrapped so a null onTrendClick turns style taps into no-ops; Content is
            // called with TrendsScreenItem as receiver.
            with(TrendsScreenItem(
                hairTrends,
                { onTrendClick?.invoke(it) },
                groupedTrends,
                onSwitchGender,
                gender,
            )) { Content() }
        }
    }
}

/**
 * Draws a title row followed by a horizontal list of styles; isHot makes the title bold, adds the
 * hot icon and is passed on to each item.
 */
@Composable
fun StyleItemList(
    title: String,
    styles: List<ExtraStyleBean>,
    isHot: Boolean = false,
    onItemClick: ((ExtraStyleBean) -> Unit)? = null,
) {
    // The 28 dp start padding matches the row's horizontal content padding, so the first item
    // lines up under the title.
    Row(modifier = Modifier.padding(start = 28.dp)) {
        Text(
            text = title,
            modifier = Modifier,
            color = Color.Black,
            fontSize = 18.sp,
            fontWeight = if (isHot) FontWeight.Bold else FontWeight.Normal,
            fontFamily = ThemeFonts.fontFamily(),
            textAlign = TextAlign.Center,
        )
        if (isHot) {
            Image(
                painter = painterResource(R.drawable.ic_trend_hot),
                contentDescription = "",
                modifier = Modifier
                    .padding(start = 5.dp)
                    .align(Alignment.CenterVertically)
                    .size(16.dp, 20.dp),
                contentScale = ContentScale.FillWidth,
            )
        }
    }
    // The row has a fixed 180 dp height with 16 dp between items, regardless of how many styles
    // there are.
    LazyRow(
        modifier = Modifier
            .padding(top = 10.dp)
            .fillMaxWidth()
            .height(180.dp),
        contentPadding = PaddingValues(horizontal = 28.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Keyed by the style itself (StyleItemKey); the hot section shows the image with the
        // mask, the others the icon.
        itemsIndexed(styles, key = StyleItemKey) { index, _ ->
            StyleItemListItemContent(styles, onItemClick, index, isHot)
        }
    }
}

/**
 * Shows a close icon and camera and gallery buttons; each callback is optional, and a null one
 * makes that tap do nothing.
 */
@Composable
fun TakeFromDialog(
    onClose: (() -> Unit)? = null,
    onCamera: (() -> Unit)? = null,
    onGallery: (() -> Unit)? = null,
) {
    DialogBox {
        Box(
            modifier = Modifier
                .padding(horizontal = 27.dp)
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(17.dp))
        ) {
            Image(
                painter = painterResource(R.drawable.ic_trend_dialog_close),
                contentDescription = "",
                modifier = Modifier
                    .padding(9.dp)
                    .size(26.dp)
                    .align(Alignment.TopEnd)
                    .pointerInput(Unit) {
                        // Keyed on Unit, so the detector is not restarted on recomposition and
                        // keeps the onClose captured when it first ran; the buttons below behave
                        // the same way.
                        detectTapGestures { onClose?.invoke() }
                    },
                contentScale = ContentScale.FillWidth,
            )
            Column(
                modifier = Modifier
                    .padding(horizontal = 44.dp)
                    .fillMaxWidth()
            ) {
                Text(
                    text = stringResource(R.string.take_photo_from),
                    modifier = Modifier
                        .padding(top = 29.dp)
                        .align(Alignment.CenterHorizontally),
                    color = Color.Black,
                    fontSize = 17.sp,
                    fontFamily = ThemeFonts.fontFamily(),
                    textAlign = TextAlign.Center,
                )
                // Filled black button; the gallery button below is only outlined.
                Box(
                    modifier = Modifier
                        .padding(top = 15.dp)
                        .fillMaxWidth()
                        .height(51.dp)
                        .background(Color.Black, RoundedCornerShape(26.dp))
                        .pointerInput(Unit) {
                            detectTapGestures { onCamera?.invoke() }
                        }
                ) {
                    Text(
                        text = stringResource(R.string.camera),
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.White,
                        fontSize = 14.sp,
                        fontFamily = ThemeFonts.fontFamily(),
                        textAlign = TextAlign.Center,
                    )
                }
                Box(
                    modifier = Modifier
                        .padding(top = 10.dp, bottom = 26.dp)
                        .fillMaxWidth()
                        .height(51.dp)
                        .border(1.dp, Color.Black, RoundedCornerShape(26.dp))
                        .pointerInput(Unit) {
                            detectTapGestures { onGallery?.invoke() }
                        }
                ) {
                    Text(
                        text = stringResource(R.string.gallery),
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.Black,
                        fontSize = 14.sp,
                        fontFamily = ThemeFonts.fontFamily(),
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

/**
 * Takes the message as a string resource ID; like the import dialog, it closes only when a
 * callback changes the caller's state.
 */
@Composable
fun BanPermissionDialog(
    @StringRes title: Int,
    onCancel: (() -> Unit)? = null,
    onGoSetting: (() -> Unit)? = null,
) {
    DialogBox {
        Box(
            modifier = Modifier
                .padding(horizontal = 27.dp)
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(17.dp))
        ) {
            Column(
                modifier = Modifier
                    .padding(horizontal = 44.dp)
                    .fillMaxWidth()
            ) {
                // Fixed 128 by 68 dp image, centred above the message.
                Image(
                    painter = painterResource(R.drawable.ic_permission_image),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(top = 17.dp)
                        .size(128.dp, 68.dp)
                        .align(Alignment.CenterHorizontally),
                    contentScale = ContentScale.FillWidth,
                )
                Text(
                    text = stringResource(title),
                    modifier = Modifier
                        .padding(top = 11.dp)
                        .align(Alignment.CenterHorizontally),
                    color = Color.Black,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = ThemeFonts.fontFamily(),
                    textAlign = TextAlign.Center,
                )
                Box(
                    modifier = Modifier
                        .padding(top = 20.dp)
                        .fillMaxWidth()
                        .height(51.dp)
                        .background(Color.Black, RoundedCornerShape(26.dp))
                        .pointerInput(Unit) {
                            detectTapGestures { onGoSetting?.invoke() }
                        }
                ) {
                    Text(
                        text = stringResource(R.string.go_setting),
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.White,
                        fontSize = 14.sp,
                        fontFamily = ThemeFonts.fontFamily(),
                        textAlign = TextAlign.Center,
                    )
                }
                // Cancel is plain grey text rather than a button, with its tap area limited to the
                // text.
                Text(
                    text = stringResource(R.string.cancel),
                    modifier = Modifier
                        .padding(top = 15.dp, bottom = 21.dp)
                        .align(Alignment.CenterHorizontally)
                        .pointerInput(Unit) {
                            detectTapGestures { onCancel?.invoke() }
                        },
                    color = Color(0xFF737373),
                    fontSize = 14.sp,
                    fontFamily = ThemeFonts.fontFamily(),
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/**
 * Previews the empty screen on a 720 dp tall phone; the next preview uses 640 dp to check the
 * shorter layout.
 */
@Preview(
    device = "spec:id=reference_phone,shape=Normal,width=360,height=720,unit=dp,dpi=420"
)
@Composable
fun PreviewLongTrendsScreen() {
    TrendsScreen()
}

@Preview(
    device = "spec:id=reference_phone,shape=Normal,width=360,height=640,unit=dp,dpi=420"
)
@Composable
fun PreviewTrendsScreen() {
    TrendsScreen()
}
