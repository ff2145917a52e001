/*
 * Shows the result of a face scan: an animated header with the face-shape title, the user's photo
 * and colored tag labels, then a horizontal strip of recommended hairstyles, a strip of
 * celebrities, and back, home and save buttons. ScanResultRoute is the stateful entry point. It
 * logs analytics once, owns the storage-permission request and turns each callback of
 * ScanResultScreen into a ScanAction for the view model or an activity start. ScanResultScreen
 * keeps only UI state and wraps the page in ScrollableCapturable. Save and share therefore both
 * capture the page and report the result through onCaptured. Before the capture, the save and
 * share taps set vm.sharePending, so onCaptured can tell the two apart.
 */
package com.welnotra.test.ui.scanresult

import androidx.compose.ui.res.painterResource
import analytics.Analytics
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.LottieDynamicProperty
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.model.KeyPath
import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean
import com.zalvilix.foundation.libhttp.http.bean.body.StyleEntrance
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberPermissionState
import com.welnotra.R
import com.welnotra.test.basecompose.NetImage
import com.welnotra.test.basecompose.columnSpace
import com.welnotra.test.basecompose.rememberTypeface
import com.welnotra.test.basecompose.rowSpace
import com.welnotra.test.basecompose.theme.ThemeFonts
import com.welnotra.test.common.AppState
import com.welnotra.test.ui.hair.HairResultActivity
import com.welnotra.test.ui.home.HomeActivity
import com.welnotra.test.ui.scanpreview.FaceType
import kotlinx.coroutines.delay
import vision.response.CelebrityBean as Celebrity

/**
 * Draws one celebrity: a circular photo over a decorative background inside a 94dp-wide box, with
 * the name centered below.
 */
@Composable
fun CelebritiesItem(url: String, name: String) {
    Column {
        Box(
            modifier = Modifier.width(94.dp),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(R.drawable.bg_celebrities),
                contentDescription = "bg",
                modifier = Modifier
                    .fillMaxSize()
            )
            // The photo is 88dp inside the 94dp box, so 3dp of the background shows on the left
            // and on the right.
            NetImage(
                url = url, modifier = Modifier
                    .clip(CircleShape)
                    .size(88.dp)
            )

        }
        // The name is centered under the box. A name wider than 94dp widens the Column rather than
        // wrapping.
        Text(
            text = name,
            modifier = Modifier
                .padding(top = 6.dp)
                .align(Alignment.CenterHorizontally),
            color = Color.Black,
            fontSize = 12.sp,
            fontFamily = ThemeFonts.fontFamily()
        )
    }
}

@Preview
@Composable
fun CelebritiesItemPreview() {
    CelebritiesItem(url = "", "Anya")
}


/**
 * Draws one 186x292dp hairstyle card: a 240dp image on top and a row with the name and an action
 * button below it. status drives the whole card: 0 shows Generate, 1 shows a loading overlay and a
 * dimmed button, 2 shows Save on a gradient, 3 is the local "more" entry with an arrow, and 4
 * shows a restart icon. A tap on the button calls onClick(index) for every status, so the caller
 * decides which statuses act.
 */
@Composable
fun HairStyleItem(index: Int, style: HairStyle, onClick: (Int) -> Unit) {
    val status = style.status
    Box(modifier = Modifier
        .size(186.dp, 292.dp)
        .background(
            color = Color.White, shape = RoundedCornerShape(20.dp)
        )) {
        Column(modifier = Modifier.fillMaxSize()) {
            Box(
                modifier = Modifier
                    .padding(5.dp)
                    .clip(RoundedCornerShape(20.dp, 20.dp, 40.dp, 40.dp))
                    .fillMaxWidth()
                    .height(240.dp)
            ) {
                // Only status 3 uses the local drawable imgResId. Every other status loads
                // imageUrl from the network.
                if (status != 3) {
                    NetImage(
                        url = style.imageUrl, modifier = Modifier.fillMaxSize()
                    )
                } else {
                    Image(
                        painter = painterResource(style.imgResId),
                        contentDescription = "More Style",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }
                // The overlay covers the clipped image, whitening it by 30% while a looping Lottie
                // spinner plays in the middle.
                if (status == 1) {
                    //loading
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(color = Color.White.copy(alpha = 0.3f)),
                        contentAlignment = Alignment.Center
                    ) {
                        // The composition loads asynchronously from assets, and the animation
                        // draws nothing until it is ready.
                        val composition by rememberLottieComposition(LottieCompositionSpec.Asset("loading/data.json"), imageAssetsFolder = "loading/images")
                        LottieAnimation(
                            composition = composition,
                            modifier = Modifier
                                .size(150.dp),
                            iterations = LottieConstants.IterateForever
                        )
                    }
                }
            }
            // weight(1f) gives this row what the card has left after the image box: 292dp minus
            // 240dp and 5dp of padding on each side, which is 42dp.
            Row(
                modifier = Modifier
                    .padding(start = 9.dp, end = 9.dp)
                    .fillMaxWidth()
                    .weight(1f),
                verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start
            ) {
                // The name takes whatever width the button leaves. It wraps to at most two lines
                // and ends in an ellipsis beyond that.
                Text(
                    text = style.name,
                    modifier = Modifier.weight(1f),
                    color = Color.Black,
                    fontSize = 14.sp,
                    fontFamily = ThemeFonts.fontFamily(),
                    lineHeight = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                rowSpace(6.dp)
                // Statuses 0 and 1, which show the longer labels, get an 81x33dp button; all
                // others get 54x33dp. Status 1 is drawn at half opacity but still receives taps.
                Box(
                    modifier = Modifier
                        .size(if (status == 0 || status == 1) 81.dp else 54.dp, 33.dp)
                        .alpha(if (status == 1) 0.5f else 1f)
                        .then(
                            // saved items get a gradient button, all others a plain black one
                            if (status == 2) {
                                Modifier.background(
                                    Brush.verticalGradient(listOf(Color(0xFFB1A17F), Color.Black)),
                                    RoundedCornerShape(16.dp)
                                )
                            } else {
                                Modifier.background(Color.Black, RoundedCornerShape(16.dp))
                            }
                        )
                        .pointerInput(Unit) {
                            detectTapGestures {
                                onClick(index)
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // Only statuses 0, 1 and 2 have a label. Statuses 3 and 4 show an icon
                    // instead, and any other status gives a black button with no text.
                    val text = when (status) {
                        0 -> stringResource(id = R.string.generate)
                        1 -> stringResource(id = R.string.loading)
                        2 -> stringResource(id = R.string.save)
                        else -> ""
                    }
                    if (status == 4) {
                        Image(
                            painter = painterResource(R.drawable.ic_restart),
                            contentDescription = "restart",
                            modifier = Modifier.size(26.dp, 24.dp)
                        )
                    } else if (status == 3) {
                        Image(
                            painter = painterResource(R.drawable.ic_arrow_more),
                            contentDescription = "arrow",
                            modifier = Modifier.size(25.dp, 21.dp)
                        )
                    } else {
                        Text(
                            text = text, color = Color.White, fontSize = 14.sp, textAlign = TextAlign.Center, fontFamily = ThemeFonts.fontFamily()
                        )
                    }
                }
            }
        }
    }
}

@Preview
@Composable
fun HairStyleItemPreview() {
    HairStyleItem(style = HairStyle("Look", ExtraStyleBean(), ""), index = 0, onClick = {})
}

/**
 * Connects ScanResultScreen to ScanViewModel and the host activity. The data parameters pass
 * through unchanged, while hair-item taps read the view model's current state. finishOnBack
 * decides whether back closes the activity or opens home.
 */
@OptIn(ExperimentalPermissionsApi::class, ExperimentalAnimationApi::class)
@Composable
fun ScanResultRoute(
    finishOnBack: Boolean,
    isMale: Boolean,
    photoPath: String,
    faceShape: FaceType,
    tags: Map<String, String>,
    celebrity: List<Celebrity>,
    recommendHair: List<HairStyle>,
    vm: ScanViewModel = hiltViewModel()
) {
    // The home and back handlers cast this context to Activity, so the route must be composed
    // directly inside an activity.
    val context = LocalContext.current
    // Runs once when the route enters composition and logs three kinds of event: the result view
    // with gender and face shape, one event per recommended style code, and the number of styles.
    // Each carries the current shoot count, so three styles send five events.
    LaunchedEffect(key1 = Unit, block = {
        Analytics.logEvent("loox_shape_result_show", vm.gender, null, null, faceShape.nm, AppState.getEnterShapeShootCount().toString())
        recommendHair.forEach {
            Analytics.logEvent("loox_shape_result_hair_show", null, null, null, it.extraStyle.style?.styleCode, AppState.getEnterShapeShootCount().toString())
        }
        Analytics.logEvent("loox_shape_result_hair_num", null, null, null, recommendHair.size.toString(), AppState.getEnterShapeShootCount().toString())
    })
    // The captured report waiting for the storage permission; a hair-item save ignores it.
    val pendingReport = remember { mutableStateOf<Bitmap?>(null) }
    // rememberPermissionState keeps the request across recompositions. launchPermissionRequest
    // shows the system dialog, and the lambda runs with the user's answer.
    val requestPermission =
        rememberPermissionState(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            // Only a grant triggers the save. A denial leaves the stored style code set and does
            // nothing else.
            if (it) {
                vm.handleIntent(ScanAction.Save(pendingReport.value))
            }
        }
    ScanResultScreen(
        isMale = isMale,
        photoPath = photoPath,
        faceShape = faceShape,
        tagMap = tags,
        celebrity = celebrity,
        recommendHair = recommendHair,
        onClickSave = {
            vm.sharePending = false
            vm.styleCode = ""
        },
        onClickMore = {
            HairResultActivity.start(context, photoPath, it, "camera")
        },
        onClickHairItemButton = {
            val item = (vm.uiState.value as ScanResultState.Success).recommendHair[it]
            val styleCode = item.extraStyle.style?.styleCode?:""
            if (item.status == 2) {
                // A status 2 item is saved. The share flag is cleared and the style's code is
                // stored on the view model first, or an empty code if the style has none. The
                // index is looked up in the view model's Success state, not in the recommendHair
                // parameter, so both lists must share the same order. The as cast throws if
                // uiState is in any other state.
                vm.sharePending = false
                vm.styleCode = styleCode
                // WRITE_EXTERNAL_STORAGE is checked only on API 28 (P) and below. On newer
                // versions the Save is sent at once without asking.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && ContextCompat.checkSelfPermission(
                        context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // The Save waits for the permission callback, which sends it only if the
                    // permission is granted.
                    requestPermission.launchPermissionRequest()
                } else {
                    // No bitmap is passed here, unlike the report save in onCaptured.
                    vm.handleIntent(ScanAction.Save())
                }
            } else if (item.status == 0 || item.status == 4) {
                // Status 0 generates the style and status 4 regenerates it, and the boolean tells
                // the two apart. Statuses 1 and 3 do nothing in this handler.
                vm.handleIntent(ScanAction.Generate(styleCode, item.status == 4))
            }
        },
        onClickHome = {
            HomeActivity.start(context)
            (context as Activity).finish()
            Analytics.logEvent("loox_shape_result_click", null, "home", null, null, AppState.getEnterShapeShootCount().toString())
        },
        onClickBack = {
            if (finishOnBack) {
                (context as Activity).finish()
            } else {
                // Without finishOnBack, HomeActivity opens while this activity is left running.
                // The home button, by contrast, also finishes it.
                HomeActivity.start(context)
            }
            Analytics.logEvent("loox_shape_result_click", null, "back", null, null, AppState.getEnterShapeShootCount().toString())
        },
        onClickShare = {
            vm.sharePending = true
        },
        onCaptured = { bitmap, error ->
            if (bitmap != null) {
                // Save and share both capture the screen and end up here. isSharePending() chooses
                // between them. It is true only when onClickShare ran before capture(), and false
                // after onClickSave or a save from a hair item. A null bitmap only prints the
                // error, so nothing is saved or shared.
                // A report save asks for the storage permission on API 28 and below, as a hair save does.
                if (!vm.sharePending && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && ContextCompat.checkSelfPermission(
                        context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Holds the bitmap until the user answers, so the grant callback saves this
                    // exact capture.
                    pendingReport.value = bitmap
                    requestPermission.launchPermissionRequest()
                } else {
                    // Share never checks the storage permission. The save branch is reached when
                    // the permission is already granted or not needed.
                    vm.handleIntent(if (vm.sharePending) ScanAction.Share(context, bitmap) else ScanAction.Save(bitmap))
                }
            } else {
                error?.printStackTrace()
            }
        }
    )
}

/**
 * Lays out the whole result page and sends every action out through callbacks. faceShape picks the
 * title, background, avatar and celebrity heading. tagMap fills the colored labels of the face-tag
 * animation. isMale picks the picture of the trailing "more" entry.
 */
@ExperimentalAnimationApi
@Composable
fun ScanResultScreen(
    isMale: Boolean,
    photoPath: String,
    faceShape: FaceType,
    tagMap: Map<String, String>,
    celebrity: List<Celebrity>,
    recommendHair: List<HairStyle>,
    onClickSave: (String) -> Unit,
    onClickMore: (ExtraStyleBean) -> Unit,
    onClickHairItemButton: (Int) -> Unit,
    onClickHome: () -> Unit,
    onClickBack: () -> Unit,
    onClickShare: () -> Unit,
    onCaptured: (Bitmap?, Throwable?) -> Unit
) {
    // The bold font is handed to the Lottie text layers below, so their labels render in it
    // instead of the font built into the animation.
    val typeface = rememberTypeface(R.font.dtl_nobel_t_bold)


    // Targets six layers by name. Each gets the typeface, plus the tagMap text under the same key,
    // or no text if the key is missing. The grey layer reads "gray" first and falls back to
    // "grey", so a map holding only "grey" to "GREY" still fills it.
    val scanDynamicProperty = rememberLottieDynamicProperties(
        LottieDynamicProperty(LottieProperty.TYPEFACE, KeyPath("green"), typeface),
        LottieDynamicProperty(LottieProperty.TYPEFACE, KeyPath("blue"), typeface),
        LottieDynamicProperty(LottieProperty.TYPEFACE, KeyPath("yellow"), typeface),
        LottieDynamicProperty(LottieProperty.TYPEFACE, KeyPath("pink"), typeface),
        LottieDynamicProperty(LottieProperty.TYPEFACE, KeyPath("purple"), typeface),
        LottieDynamicProperty(LottieProperty.TYPEFACE, KeyPath("grey"), typeface),

        LottieDynamicProperty(LottieProperty.TEXT, KeyPath("green"), tagMap["green"] ?: ""),
        LottieDynamicProperty(LottieProperty.TEXT, KeyPath("blue"), tagMap["blue"] ?: ""),
        LottieDynamicProperty(LottieProperty.TEXT, KeyPath("yellow"), tagMap["yellow"] ?: ""),
        LottieDynamicProperty(LottieProperty.TEXT, KeyPath("pink"), tagMap["pink"] ?: ""),
        LottieDynamicProperty(LottieProperty.TEXT, KeyPath("grey"), tagMap["gray"] ?: (tagMap["grey"] ?: "")),
        LottieDynamicProperty(LottieProperty.TEXT, KeyPath("purple"), tagMap["purple"] ?: ""),
    )
    // Loads the tag animation and its images from the facetag asset folder. The delegated value
    // stays null until loading finishes.
    val faceTagComposition by rememberLottieComposition(LottieCompositionSpec.Asset("facetag/data.json"), imageAssetsFolder = "facetag/images")
    // Starts false, so the title and avatar stay hidden for the first 2000 ms and then animate in.
    // The effect is keyed on Unit, so the delay runs once per entry into composition.
    var animEnabled by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        delay(2000)
        animEnabled = true
    }
    // This is a when expression without else, so it must name every FaceType. A new FaceType value
    // needs a branch here and in the celebrity heading.
    val faceShapeString = when (faceShape) {
        FaceType.Round -> R.string.round_face

        FaceType.Square -> R.string.square_face

        FaceType.Oval -> R.string.oval_face

        FaceType.Heart -> R.string.heart_face

        FaceType.Diamond -> R.string.diamond_face
    }
    // The title is resolved here, so the animated title content receives plain text.
    val faceShapeText = stringResource(faceShapeString)
    // One controller serves both the share icon and the save button. ScrollableCapturable reports
    // each capture through onCaptured, either with a bitmap or with null and an error.
    val controller = rememberCaptureController()
    ScrollableCapturable(controller = controller, onCaptured = onCaptured) {
        Box(modifier = Modifier.fillMaxWidth()) {
            // The face-shape background fills the Box behind the whole column and is cropped to
            // the page's full height.
            Image(
                painter = painterResource(
                    when (faceShape) {
                        FaceType.Diamond -> R.drawable.bg_diamond_face

                        FaceType.Round -> R.drawable.bg_round_face
                        FaceType.Oval -> R.drawable.bg_oval_face

                        FaceType.Square -> R.drawable.bg_square_face

                        FaceType.Heart -> R.drawable.bg_heart_face

                        else -> R.drawable.bg_other_face
                    }
                ), contentDescription = "background", modifier = Modifier.matchParentSize(), contentScale = ContentScale.Crop
            )
            Column(modifier = Modifier.fillMaxWidth()) {
                // aspectRatio is width over height, so the header is taller than it is wide: a
                // 360dp-wide screen gives about 544dp of height. The layout column and the Lottie
                // overlay both match this box.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(0.6613595f)
                ) {
                    Column(modifier = Modifier.matchParentSize()) {
                        columnSpace(weight = 36f)
                        Row(
                            modifier = Modifier
                                .padding(start = 22.dp, end = 15.dp)
                                .fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The title expands in from the end edge over 1000 ms once animEnabled
                            // turns true.
                            AnimatedVisibility(
                                visible = animEnabled,
                                enter = expandHorizontally(tween(1000), expandFrom = Alignment.End),
                                exit = fadeOut(),
                                label = "TITLE",
                                // Called directly: a class does not stand in for a composable lambda at run time.
                                content = { ScanResultFractionTitle(faceShapeText).invoke(this) }
                            )
                            // The flexible spacer pushes the share icon to the end of the row.
                            rowSpace(weight = 1f)
                            Image(
                                painter = painterResource(R.drawable.ic_res_share),
                                contentDescription = "share",
                                modifier = Modifier
                                    .size(38.dp)
                                    .pointerInput(Unit) {
                                        // onClickShare must run before the capture, because the
                                        // capture result is routed by the share-pending flag it
                                        // sets.
                                        detectScanResultTaps(onClickShare, controller)
                                    })
                        }
                        columnSpace(weight = 20f)
                        Box {
                            // The 394dp image starts 45dp down, so the 160dp avatar aligned to
                            // TopCenter overlaps its top edge.
                            Image(
                                painter = painterResource(R.drawable.bg_scan_res),
                                contentDescription = "scan result",
                                modifier = Modifier
                                    .padding(start = 21.dp, top = 45.dp, end = 20.dp)
                                    .fillMaxWidth()
                                    .height(394.dp)
                            )
                            // Called by its package name, so the plain AnimatedVisibility is used
                            // rather than the ColumnScope version the enclosing Column would
                            // supply. It scales the avatar up from zero around its center over 500
                            // ms. this@Box gives the avatar content the scope of the surrounding
                            // Box.
                            androidx.compose.animation.AnimatedVisibility(
                                visible = animEnabled,
                                modifier = Modifier
                                    .size(160.dp)
                                    .align(Alignment.TopCenter),
                                enter = scaleIn(tween(500), 0f, TransformOrigin.Center),
                                exit = fadeOut(),
                                label = "Avatar",
                                content = { ScanResultFaceContent(this@Box, photoPath, faceShape).invoke(this) }
                            )
                        }
                    }
                    // Drawn after the column, so the tag labels sit on top of the photo and title.
                    // It plays once and stays on its last frame.
                    LottieAnimation(
                        faceTagComposition,
                        Modifier.matchParentSize(),
                        iterations = 1,
                        dynamicProperties = scanDynamicProperty
                    )
                }
                columnSpace(height = 34.dp)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    rowSpace(22.dp)
                    Image(
                        painter = painterResource(R.drawable.ic_scan_res_diamond),
                        contentDescription = "icon diamond",
                        modifier = Modifier.size(21.dp, 19.dp)
                    )
                    rowSpace(10.dp)
                    Text(
                        text = stringResource(id = R.string.recommended_hairstyle),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color.Black,
                        fontFamily = ThemeFonts.fontFamily()
                    )
                }
                columnSpace(height = 16.dp)
                // The text is read outside remember because stringResource is composable, and
                // remember's block cannot make composable calls.
                val moreHairText = stringResource(id = R.string.more_hairstyles)
                // trailing entry that opens the full hairstyle list
                val moreHairStyle = remember {
                    // Built once from the inputs' first values: later changes to isMale,
                    // faceShape, the text or recommendHair do not rebuild it. Its gender comes
                    // from the first recommended style and is null when the list is empty. Status
                    // 3 makes HairStyleItem show the local picture and the arrow.
                    HairStyle(
                        moreHairText,
                        ExtraStyleBean(
                            StyleEntrance.HAIR, null, null, null, null, null,
                            recommendHair.firstOrNull()?.extraStyle?.gender, null, faceShape.nm
                        ),
                        "",
                        if (isMale) R.drawable.img_more_hair_man else R.drawable.img_more_hair_woman,
                        3
                    )
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.Top

                ) {
                    rowSpace(22.dp)
                    // Each card gets its list index, which the route uses to find the item again
                    // in the view model's state.
                    for (index in recommendHair.indices) {
                        HairStyleItem(index, recommendHair[index], onClickHairItemButton)
                        rowSpace(9.dp)
                    }
                    // The "more" entry gets index recommendHair.size, one past the last style, but
                    // its own click lambda ignores the index. It calls onClickMore with its
                    // ExtraStyleBean, which the route passes to HairResultActivity together with
                    // the photo path.
                    HairStyleItem(recommendHair.size, moreHairStyle) {
                        onClickMore(moreHairStyle.extraStyle)
                    }
                }
                columnSpace(height = 25.dp)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    rowSpace(22.dp)
                    Image(
                        painter = painterResource(R.drawable.ic_scan_res_heart),
                        contentDescription = "icon diamond",
                        modifier = Modifier.size(21.dp, 19.dp)
                    )
                    rowSpace(10.dp)
                    // The heading uses a string specific to the face shape. Like faceShapeString,
                    // this when must cover every FaceType.
                    Text(
                        text = stringResource(
                            id = when (faceShape) {
                                FaceType.Diamond -> R.string.celebrities_with_diamond_face

                                FaceType.Round -> R.string.celebrities_with_round_face

                                FaceType.Oval -> R.string.celebrities_with_oval_face

                                FaceType.Square -> R.string.celebrities_with_square_face

                                FaceType.Heart -> R.string.celebrities_with_heart_face
                            }
                        ),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = ThemeFonts.fontFamily(),
                        color = Color.Black
                    )
                }
                columnSpace(height = 16.dp)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState())
                ) {
                    rowSpace(22.dp)
                    // A celebrity with no imageUrl gets an empty url, and each one is followed by
                    // 12dp of spacing.
                    celebrity.forEach {
                        CelebritiesItem(it.imageUrl ?: "", it.name)
                        rowSpace(12.dp)
                    }
                }
                columnSpace(height = 35.dp)
                // The widths in this row add up to 24+56+19+56+19+162+24 = 360dp, the preview's
                // screen width. The row does not scroll.
                Row(verticalAlignment = Alignment.Top) {
                    rowSpace(24.dp)
                    Image(
                        painter = painterResource(R.drawable.ic_res_back), "back", modifier = Modifier
                            .size(56.dp)
                            .pointerInput(Unit) {
                                detectTapGestures {
                                    onClickBack()
                                }
                            })
                    rowSpace(19.dp)
                    Image(
                        painter = painterResource(R.drawable.ic_res_home),
                        "home",
                        modifier = Modifier
                            .size(56.dp)
                            .pointerInput(Unit) {
                                detectTapGestures {
                                    onClickHome()
                                }
                            })
                    rowSpace(19.dp)
                    Image(
                        painter = painterResource(R.drawable.ic_save),
                        contentDescription = "save",
                        modifier = Modifier
                            .size(162.dp, 56.dp)
                            .pointerInput(Unit) {
                                // The empty string is ignored by the route's onClickSave. That
                                // handler clears the share flag and the style code, so the capture
                                // that follows is routed to a save.
                                detectScanResultTaps({ onClickSave("") }, controller)
                            })
                    rowSpace(24.dp)
                }
                columnSpace(height = 38.dp)
            }
        }
    }
}

/**
 * Previews the page on a 360x640dp screen with a Heart face, six tag labels and three celebrities
 * without images. The empty style list leaves only the "more" entry, whose gender is then null.
 */
@OptIn(ExperimentalAnimationApi::class)
@Preview(device = "spec:id=reference_phone,shape=Normal,width=360,height=640,unit=dp,dpi=420")
@Composable
fun ScanResultScreenPreview() {
    ScanResultScreen(
        isMale = true,
        photoPath = "",
        faceShape = FaceType.Heart,
        tagMap = remember {
            mapOf(
                "green" to "GREEN",
                "yellow" to "YELLOW",
                "blue" to "BLUE",
                "grey" to "GREY",
                "pink" to "PINK",
                "purple" to "PURPLE",
            )
        },
        celebrity = remember {
            listOf(
                Celebrity(null, null, 11, "Anya", null, 0, null, "", 0, 0), Celebrity(null, null, 11, "Tyler", null, 0, null, "", 0, 0), Celebrity(null, null, 11, "Joy", null, 0, null, "", 0, 0)
            )
        },
        recommendHair = remember { listOf() },
        onClickSave = {},
        onClickMore = {},
        onClickHairItemButton = {},
        onClickHome = {},
        onClickBack = {},
        onClickShare = {},
        onCaptured = { _, _ -> }
    )
}
