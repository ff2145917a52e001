/*
 * Fades the top and bottom of drawn content to transparent by drawing it and then masking it with
 * vertical gradients.
 */
package com.welnotra.test.basecompose

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.Dp

private class FadingEdgesDraw(
    private val fadeTopSize: Dp,
    private val fadeBottomSize: Dp
) : Function1<ContentDrawScope, Unit> {

    override fun invoke(scope: ContentDrawScope) {
        scope.run {
            drawContent()

            val topFadeHeight = 10f
            val topFadeTop = -topFadeHeight
            val topFadeBottom = topFadeTop + fadeTopSize.toPx()

            val topFadePoints = listOf(Color.Transparent, Color.Black)
            val topFadeBrush = Brush.verticalGradient(topFadePoints, topFadeTop, topFadeBottom)

            // DstIn keeps content only where the brush is opaque; the top ramp starts 10 px above
            // the bounds, so with fadeTopSize 30 px it runs from -10 to 20 and y 0 is a third
            // visible.
            drawRect(topFadeBrush, blendMode = BlendMode.DstIn)

            val bottomFadePoints = listOf(Color.Black, Color.Transparent)
            val bottomFadeBottom = size.height
            val bottomFadeTop = bottomFadeBottom - fadeBottomSize.toPx()
            val bottomFadeBrush = Brush.verticalGradient(bottomFadePoints, bottomFadeTop, bottomFadeBottom)

            drawRect(bottomFadeBrush, blendMode = BlendMode.DstIn)
        }
    }
}
