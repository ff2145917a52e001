/*
 * Shows a loading view in which a looping Lottie animation from the app assets sits above a white,
 * centered caption in one column.
 */
package com.welnotra.test.ui.hair

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.welnotra.R
import com.welnotra.test.basecompose.theme.ThemeFonts

@Composable
internal fun ResultLoadingContent() {
    // Children stack from the column's top and are centered horizontally.
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        // The animation JSON and its image folder come from assets; the delegated composition
        // stays null until loading finishes.
        val composition by rememberLottieComposition(LottieCompositionSpec.Asset("loading/data.json"), "loading/images")
        // Loading animation repeats until the screen leaves
        LottieAnimation(composition, Modifier.size(116.dp), iterations = Int.MAX_VALUE)
        // The negative offset draws the caption 10dp higher, toward the animation, without
        // changing the column's measured size.
        Text(text = stringResource(R.string.analyzing_your_face), modifier = Modifier.offset(y = (-10).dp), color = Color.White, fontSize = 24.sp, fontFamily = ThemeFonts.fontFamily(), textAlign = TextAlign.Center)
    }
}
