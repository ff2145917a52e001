/*
 * Places a swipe threshold a set fraction of the way from the start anchor to the target, so 0.5
 * between 0 and 300 gives 150.
 */
package com.welnotra.test.ui.home

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Density
import androidx.compose.ui.util.lerp

@Immutable
@ExperimentalMaterial3Api
data class FractionalThreshold(val fraction: Float) : ThresholdProvider 
{
    override fun computeThreshold(density: Density, from: Float, to: Float): Float 
    {
        return lerp(from, to, fraction)
    }
}
