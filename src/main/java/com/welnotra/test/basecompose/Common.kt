/*
 * Provides spacer helpers for Column and Row content. Each spacer takes a fixed size, 2 dp by 2 dp
 * unless given, and can also take a share of the leftover space through the scope's weight
 * modifier.
 */
package com.welnotra.test.basecompose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun ColumnScope.columnSpace(width: Dp = 2.dp, height: Dp = 2.dp, weight: Float? = null) {
    // With a weight, the size is set first and the weight then stretches the spacer along the
    // column's height. Without a weight, the spacer keeps exactly the given size.
    Spacer(modifier = when {
        weight != null -> Modifier
            .size(width, height)
            .weight(weight)
        else -> Modifier.size(width, height)
    })
}

@Composable
fun RowScope.rowSpace(width: Dp = 2.dp, height: Dp = 2.dp, weight: Float? = null) {
    // This matches the column version, except that in a row the weight stretches the width.
    Spacer(modifier = when {
        weight != null -> Modifier
            .size(width, height)
            .weight(weight)
        else -> Modifier.size(width, height)
    })
}
