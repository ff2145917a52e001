/*
 * Draws text with a drop shadow by stacking two identical Text composables in a Box, with the
 * first one shifted and colored as the shadow, and adds a preview that renders one bold sample.
 */
package com.welnotra.test.basecompose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.TextUnit

import com.welnotra.test.basecompose.theme.ThemeFonts

/**
 * The modifier sizes and places the Box, not either Text. Modifier.offset moves only where the
 * shadow is drawn, not its layout size, so with the default offsets of 1.dp the shadow can reach
 * 1dp past the Box's right and bottom edges.
 */
@Composable
fun FractionText(
    modifier: Modifier,
    text : String,
    color : Color = Color.White,
    shadowColor : Color = Color.Black,
    fontSize : TextUnit = 14.sp,
    weight : FontWeight = FontWeight.Normal,
    offsetX : Dp = 1.dp,
    offsetY : Dp = 1.dp
) {
    Box (modifier = modifier, contentAlignment = Alignment.TopStart) {
        // Offset copy is drawn first; the second text is drawn over it at the origin.
        Text(
            text = text,
            modifier = Modifier.offset(offsetX, offsetY),
            color = shadowColor,
            fontSize = fontSize,
            fontWeight = weight,
            fontFamily = ThemeFonts.fontFamily()
        )

        // Both texts use the same fontSize, weight and ThemeFonts family, so their glyphs match
        // exactly and the shadow shows only at the offset.
        Text(
            text = text,
            color = color,
            fontSize = fontSize,
            fontWeight = weight,
            fontFamily = ThemeFonts.fontFamily()
        )
    }
}

@Preview
@Composable
fun FractionTextPreview() {
    // Uses the default colors, so this shows white text with a black shadow 1dp to the right and
    // 1dp down.
    FractionText(
        modifier = Modifier.fillMaxWidth(),
        text = "Triangle Face",
        fontSize = 36.sp,
        weight = FontWeight.Bold
    )

}
