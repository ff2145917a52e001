/*
 * Renders text as bold 36 sp FractionText, 255 dp wide, for use as AnimatedVisibility content. The
 * visibility scope passed in is never used.
 */
package com.welnotra.test.ui.scanresult

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.welnotra.test.basecompose.FractionText

internal class ScanResultFractionTitle(
    private val text: String,
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        // Both offsetX and offsetY of 2 dp are passed straight to FractionText, which decides what
        // they shift.
        FractionText(
            modifier = Modifier
                .width(255.dp),
            text = text,
            fontSize = 36.sp,
            weight = FontWeight.Bold,
            offsetX = 2.dp,
            offsetY = 2.dp,
        )
    }
}
