package com.welnotra.test.ui.home

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Stable
import androidx.compose.ui.unit.Density

@ExperimentalMaterial3Api
@Stable
interface ThresholdProvider {
    /**
     * Compute the threshold.
     *
     * @param density The density of the screen.
     * @param from The starting anchor.
     * @param to The ending anchor.
     * @return The threshold value.
     */
    fun computeThreshold(density: Density, from: Float, to: Float): Float
}
