/*
 * Shows a full-screen intro where a video with a cover image fills the screen, with a small
 * translucent skip pill in the top-right corner and a wide black continue button near the bottom.
 * Each button passes its taps to a callback from the caller. The continue button sits higher when
 * longScreen() reports a long screen. An analytics event carrying the caller's tag is logged once
 * when the screen enters composition.
 */
package com.welnotra.test.ui.splash

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welnotra.R
import com.welnotra.test.basecompose.VideoPlayerWithCover
import com.welnotra.test.basecompose.longScreen
import com.welnotra.test.basecompose.theme.ThemeFonts
import analytics.Analytics

@Composable
internal fun StartScreen(
    analyticsTag: String,
    resRawVideo: Int,
    resImageCover: Int,
    onClickContinue: () -> Unit,
    onClickSkip: () -> Unit,
) {
    // Used only for the continue button's bottom padding: 77dp on long screens, 45dp otherwise.
    val isLongScreen = longScreen()
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Declared first in the Box, so it is drawn beneath both buttons.
        VideoPlayerWithCover(
            modifier = Modifier
                .fillMaxSize(),
            rawResId = resRawVideo,
            coverResId = resImageCover,
        )
        // Padding comes before clip and size, so it offsets the 62x33dp pill by 27dp from the top
        // and 16dp from the end rather than shrinking it; clip comes before background, so the 30%
        // black fill gets rounded corners.
        Box(
            modifier = Modifier
                .padding(top = 27.dp, end = 16.dp)
                .clip(RoundedCornerShape(18.dp))
                .size(width = 62.dp, height = 33.dp)
                .background(Color.Black.copy(alpha = 0.3f))
                .align(Alignment.TopEnd)
                .pointerInput(Unit) {
                    // Because the key is Unit, this gesture block is not restarted on
                    // recomposition; a tap anywhere inside the pill calls onClickSkip.
                    detectTapGestures(onTap = { onClickSkip() })
                },
            contentAlignment = Alignment.Center
        ) {
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(R.string.skip),
                color = Color.White,
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                fontFamily = ThemeFonts.fontFamily(),
                style = TextStyle(shadow = Shadow(Color(0x80000000), blurRadius = 3f))
            )
        }
        // Size comes after padding, so the button stays 272x60dp and is lifted by the bottom
        // padding.
        Box(
            modifier = Modifier
                .padding(bottom = if (isLongScreen) 77.dp else 45.dp)
                .clip(RoundedCornerShape(30.dp))
                .background(Color.Black)
                .size(width = 272.dp, height = 60.dp)
                .align(Alignment.BottomCenter)
                .pointerInput(Unit) {
                    detectTapGestures(onTap = { onClickContinue() })
                },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.continue_text),
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = ThemeFonts.fontFamily()
            )
        }
    }
    // The Unit key runs this once each time the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        Analytics.logEvent("loox_intro_show", analyticsTag)
    }
}
