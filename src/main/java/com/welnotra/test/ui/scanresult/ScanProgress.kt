/*
 * Draws a horizontal bar filled in proportion to a 0–100 value, followed by that value as a whole
 * percent. The caller owns the State, so the bar and the label recompose from the same read
 * whenever it changes. The preview shows a fixed half-full bar.
 */
package com.welnotra.test.ui.scanresult

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.welnotra.test.basecompose.rowSpace
import com.welnotra.test.basecompose.theme.ThemeFonts

@Composable
fun ScanProgress(
    modifier: Modifier,
    progress: State<Float>,
    height: Dp = 14.dp,
    trackColor: Color = Color(0x191D1E26),
    progressColor: Color = Color(0xFFBC326E),
    cornerRadius: Dp = 4.dp,
    textColor: Color = Color(0xFFBC326E),
    textSize: TextUnit = 20.sp
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Takes weight 1f, so the Row measures the spacer and the label first and gives this box
        // the remaining width. The track and the fill inside it share that width.
        Box(
            Modifier
                .weight(1f)
                .height(height)
        ) {
            // The track is drawn first at full size. The fill below is a later child of the same
            // Box, so it paints on top and starts at the left edge.
            Box(
                Modifier
                    .clip(RoundedCornerShape(cornerRadius))
                    .fillMaxSize()
                    .background(trackColor)
            )
            // progress is a percentage from 0 to 100
            Box(
                Modifier
                    .clip(RoundedCornerShape(cornerRadius))
                    .fillMaxWidth(progress.value / 100)
                    .fillMaxHeight()
                    .background(progressColor)
            )
        }

        rowSpace(11.dp)

        // Truncates rather than rounds: 37.8 shows as 37%, while the bar fills 0.378 of the track.
        Text(
            text = "${progress.value.toInt()}%",
            color = textColor,
            fontSize = textSize,
            fontFamily = ThemeFonts.fontFamily(),
        )
    }
}

@Preview
@Composable
fun ScanProgressPreview() {
    // Held at 50, the bar fills half the track and the label reads 50%.
    val progress = remember { mutableStateOf(50f) }
    ScanProgress(
        modifier = Modifier
            .padding(horizontal = 30.dp)
            .fillMaxWidth(),
        progress = progress,
        trackColor = Color.White
    )
}
