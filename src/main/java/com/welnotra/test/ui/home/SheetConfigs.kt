/*
 * Holds shared sheet animation defaults and builds a ResistanceConfig whose basis is the span
 * between the lowest and highest anchors.
 */
package com.welnotra.test.ui.home

import androidx.compose.animation.core.SpringSpec
import androidx.compose.ui.unit.dp

object SheetConfigs {
    val springSpec = SpringSpec<Float>()
    val defaultThreshold = 125.dp

    fun createConfig(
        anchors: Set<Float>,
        factorAtMin: Float = 10f,
        factorAtMax: Float = 10f
    ): ResistanceConfig? {
        // With fewer than two anchors there is no span, so no config is built.
        if (anchors.size <= 1) return null
        val basis = anchors.maxOrNull()!! - anchors.minOrNull()!!
        return ResistanceConfig(basis, factorAtMin, factorAtMax)
    }
}
