/*
 * Places a swipe threshold a fixed Dp distance past the start anchor, converted to pixels and
 * pointed toward the target anchor.
 */
package com.welnotra.test.ui.home

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

@Immutable
@ExperimentalMaterial3Api
data class FixedThreshold(val offset: Dp) : ThresholdProvider 
{

    override fun computeThreshold(density: Density, from: Float, to: Float): Float 
    {
        // With from 0, to 300, offset 56dp and density 2, this gives 112; reversed, from 300 to 0
        // gives 188.
        val sign = kotlin.math.sign(to - from)
        with(density) {
            return (from + (offset.toPx() * sign))
        }
    }
    
}
