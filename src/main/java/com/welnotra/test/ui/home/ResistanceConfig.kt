/*
 * Maps a sheet offset to a resistance value along a sine curve, clamping the input at plus or
 * minus basis.
 */
package com.welnotra.test.ui.home

import androidx.compose.runtime.Immutable
import kotlin.math.PI
import kotlin.math.sin

@Immutable
data class ResistanceConfig(
    private val basis: Float,
    private val factorAtMin: Float,
    private val factorAtMax: Float
) {
    fun computeResistance(bottomSheetValue: Float): Float =
        when {
            bottomSheetValue < 0 -> factorAtMin
            else -> factorAtMax
        }.let {
            if (it == 0f) {
                0f
            } else {
                val x = (bottomSheetValue / basis).coerceIn(-1f, 1f)
                // Example: with basis 100, factor 10 and value 50, x is 0.5 and the result is
                // 100/10*sin(π/4), about 7.07. A zero factor returns 0 instead of dividing by
                // zero.
                basis / it * sin(x * PI.toFloat() / 2)
            }
        }
}
