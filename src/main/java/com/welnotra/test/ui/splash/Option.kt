/*
 * Bundles an icon resource and its size with optional title text, title styling and a mark for one
 * item.
 */
package com.welnotra.test.ui.splash

import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit

/**
 * All fields except the icon pair default to null when omitted.
 */
@StabilityInferred(parameters = 0)
data class Option(
    val iconRes: Int,
    val iconSize: DpSize,
    val titleRes: Int? = null,
    val titleSize: TextUnit? = null,
    val titleColor: Color? = null,
    val mark: String? = null
)
