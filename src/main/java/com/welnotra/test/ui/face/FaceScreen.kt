/*
 * Builds the entry screen for a face-shape scan in Jetpack Compose. FaceRoute adapts the screen to
 * the app: its start callback calls ScanPreviewActivity.launch and logs an analytics event, and it
 * passes the settings callback through. FaceScreen holds no state and only reports taps through
 * two optional callbacks. A rounded box shows a video with a cover image, a top row with the logo
 * and settings icon, and a bottom row with the title and start button. A spacer under the box
 * changes height with longScreen(), and two previews draw the screen at two heights.
 */
package com.welnotra.test.ui.face

import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.welnotra.R
import com.welnotra.test.basecompose.VideoPlayerWithCover
import com.welnotra.test.basecompose.longScreen
import com.welnotra.test.basecompose.theme.ThemeFonts
import com.welnotra.test.ui.scanpreview.ScanPreviewActivity

import analytics.Analytics

/**
 * Hands FaceScreen a settings lambda that forwards to onClickSetting, and a start lambda that
 * launches the scan preview and then logs the tap.
 */
@Composable
fun FaceRoute(onClickSetting: () -> Unit) {
    // The context is read here because LocalContext.current can only be read in composable scope,
    // not inside the tap lambda that uses it later.
    val ctx = LocalContext.current
    // The activity is started with the composition's context, so launch() runs on each tap and the
    // click event is logged right after it.
    FaceScreen(onClickSetting = { onClickSetting() }, onClickStart = {
        ScanPreviewActivity.launch(ctx)
        Analytics.logEvent("loox_Face_click", "shape")
    })
}

/**
 * Both callbacks default to null so previews can call FaceScreen() with no handlers; taps then do
 * nothing because of the ?.invoke calls.
 */
@Composable
fun FaceScreen(
    onClickSetting: (() -> Unit)? = null,
    onClickStart: (() -> Unit)? = null
) {
    val isLongScreen = longScreen()
    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives the box all column height the spacer leaves over; on a 720dp long
        // screen that is 720 - 166 = 554dp. Only the bottom corners are rounded, and the clip
        // trims the video too.
        Box(
            Modifier
                .fillMaxWidth()
                .weight(1f)
                .clip(RoundedCornerShape(bottomStart = 17.dp, bottomEnd = 17.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            // Box stacks children in order, so the video is drawn first and both rows sit on top
            // of it.
            VideoPlayerWithCover(Modifier.fillMaxSize(), R.raw.scan, R.drawable.img_scan_cover)
            Row(
                Modifier
                    .padding(start = 30.dp, top = 33.dp, end = 18.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painterResource(R.drawable.ic_loox),
                    contentDescription = "",
                    modifier = Modifier.size(95.dp, 26.dp),
                    contentScale = ContentScale.FillWidth
                )
                // pointerInput(Unit) sets up the tap detector once, so it keeps the onClickSetting
                // it captured when it started.
                Image(
                    painterResource(R.drawable.ic_scan_setting),
                    contentDescription = "",
                    modifier = Modifier
                        .size(24.dp)
                        .pointerInput(Unit) {
                            detectTapGestures(onTap = { onClickSetting?.invoke() })
                        },
                    contentScale = ContentScale.FillWidth
                )
            }
            // BottomCenter pins this row to the bottom edge of the box, 31dp above it.
            Row(
                modifier = Modifier
                    .padding(start = 26.dp, end = 26.dp, bottom = 31.dp)
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets the title take the width the button leaves, so long text wraps
                // instead of pushing the button off.
                Text(
                    text = stringResource(R.string.find_your_face_shape),
                    modifier = Modifier.weight(1f),
                    color = Color.Black,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = ThemeFonts.fontFamily()
                )
                // Padding comes before size, so the button takes 31 + 69 = 100dp of the row while
                // its image stays 69dp.
                Image(
                    painterResource(R.drawable.ic_scan_start),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(start = 31.dp)
                        .size(69.dp)
                        .pointerInput(Unit) {
                            detectTapGestures(onTap = { onClickStart?.invoke() })
                        },
                    contentScale = ContentScale.FillWidth
                )
            }
        }
        // The spacer is 166dp on long screens and 120dp otherwise, which also changes how tall the
        // video box above it becomes.
        Spacer(Modifier.fillMaxWidth().height((if (isLongScreen) 166 else 120).dp))
    }
}


/**
 * The 720dp height is meant to show the long-screen spacer, and the 640dp preview below shows the
 * shorter one, assuming longScreen() splits the two sizes.
 */
@Preview(device = "spec:id=reference_phone,shape=Normal,width=360,height=720,unit=dp,dpi=420")
@Composable
fun PreviewLongStudioScreen() {
    FaceScreen()
}

@Preview(device = "spec:id=reference_phone,shape=Normal,width=360,height=640,unit=dp,dpi=420")
@Composable
fun PreviewStudioScreen() {
    FaceScreen()
}
