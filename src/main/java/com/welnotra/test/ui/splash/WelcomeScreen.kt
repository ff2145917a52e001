/*
 * A full-screen Box stacks three children in order: the cropped cover, the logo on top of it, and
 * the tappable pill over both. Later children draw above earlier ones. The only value read is
 * longScreen(), which sets the pill's bottom gap. The one callback fires only on a tap of the
 * pill.
 */
package com.welnotra.test.ui.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welnotra.R
import com.welnotra.test.basecompose.longScreen
import com.welnotra.test.basecompose.theme.ThemeFonts

/**
 * Welcome page shown after the first splash: the splash cover with the app logo, and a get-started
 * pill at the bottom laid out like the intro pages' continue button.
 */
@Composable
internal fun WelcomeScreen(
    onClickGetStarted: () -> Unit,
) {
    // Read on each composition: true lifts the pill to 77 dp above the bottom edge, false to 45
    // dp.
    val isLongScreen = longScreen()
    // Center alignment places every child that has no align of its own, so the cover and logo are
    // centred and only the pill moves to BottomCenter.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Crop fills the whole screen at the image's aspect ratio and cuts off what overflows. The
        // empty description keeps the decorative cover out of accessibility.
        Image(
            painter = painterResource(R.drawable.img_splash_cover),
            contentDescription = "",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // The logo keeps a fixed 190x52 dp size whatever the screen, and screen readers announce
        // it by the app name.
        Image(
            painter = painterResource(R.drawable.ic_loox),
            contentDescription = stringResource(R.string.app_name),
            modifier = Modifier.size(width = 190.dp, height = 52.dp)
        )
        // Same bottom gap and 272x60 dp black pill as StartScreen's continue button; only the pill
        // responds to taps.
        Box(
            modifier = Modifier
                .padding(bottom = if (isLongScreen) 77.dp else 45.dp)
                .clip(RoundedCornerShape(30.dp))
                .background(Color.Black)
                .size(width = 272.dp, height = 60.dp)
                .align(Alignment.BottomCenter)
                .pointerInput(Unit) {
                    // Because padding comes first in the chain, the bottom gap lies outside the
                    // clipped black area, and the tap handler covers only the 272x60 dp pill.
                    detectTapGestures(onTap = { onClickGetStarted() })
                },
            contentAlignment = Alignment.Center
        ) {
            // The label is centred in the pill by the inner Box's alignment and uses the theme's
            // font family.
            Text(
                text = stringResource(R.string.get_started),
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = ThemeFonts.fontFamily()
            )
        }
    }
}
