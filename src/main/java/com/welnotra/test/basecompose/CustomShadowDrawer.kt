/*
 * Paints a flat or blurred shadow band outside chosen edges of the drawn area, as a draw callback
 * that takes a DrawScope. Each enabled edge gets one rectangle lying just beyond the bounds, with
 * its thickness set by the offsets. All the rectangles are filled with one paint built on each
 * call.
 */
package com.welnotra.test.basecompose

import android.graphics.BlurMaskFilter
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal class CustomShadowDrawer(
    private val blurRadius: Dp,
    private val shadowColor: Color,
    private val offsetX: Dp,
    private val offsetY: Dp,
    private val drawTopEdge: Boolean,
    private val drawLeftEdge: Boolean,
    private val drawRightEdge: Boolean,
    private val drawBottomEdge: Boolean,
) : Function1<DrawScope, Unit> {

    override fun invoke(scope: DrawScope) {
        // Running on the scope makes it the receiver, so Dp.toPx and size come from its density
        // and bounds.
        scope.run {
            drawIntoCanvas { canvas: Canvas ->
                val paint = Paint()
                // The mask filter exists only on the Android paint, so it is set through the
                // framework object that the Compose paint wraps.
                val frameworkPaint = paint.asFrameworkPaint()
                // BlurMaskFilter rejects a radius of zero, so a zero blurRadius leaves a
                // hard-edged fill with no mask filter.
                if (blurRadius != 0.dp) {
                    frameworkPaint.maskFilter = BlurMaskFilter(blurRadius.toPx(), BlurMaskFilter.Blur.NORMAL)
                }
                frameworkPaint.color = shadowColor.toArgb()

                val offsetXPx: Float = offsetX.toPx()
                val offsetYPx: Float = offsetY.toPx()
                if (drawTopEdge) {
                    // The top band reaches past both sides by offsetX so it meets the corners; for
                    // a 100 by 50 area with offsets of 4 and 6 px it covers (-4, -6) to (104, 0).
                    canvas.drawRect(
                        left = 0f - offsetXPx,
                        top = 0f - offsetYPx,
                        right = size.width + offsetXPx,
                        bottom = 0f,
                        paint = paint,
                    )
                }
                if (drawLeftEdge) {
                    canvas.drawRect(
                        left = 0f - offsetXPx,
                        top = 0f,
                        right = 0f,
                        bottom = size.height,
                        paint = paint,
                    )
                }
                if (drawRightEdge) {
                    canvas.drawRect(
                        left = size.width,
                        top = 0f,
                        right = size.width + offsetXPx,
                        bottom = size.height,
                        paint = paint,
                    )
                }
                if (drawBottomEdge) {
                    canvas.drawRect(
                        left = 0f - offsetXPx,
                        top = size.height,
                        right = size.width + offsetXPx,
                        bottom = size.height + offsetYPx,
                        paint = paint,
                    )
                }
            }
        }
    }
}
