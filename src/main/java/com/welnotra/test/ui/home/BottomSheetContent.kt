package com.welnotra.test.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

// Content of the modal bottom sheet: an empty gray box.
val bottomSheetContent: @Composable ColumnScope.() -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxWidth(fraction = 0.9f)
            .fillMaxHeight()
            .background(color = Color.Gray),
        contentAlignment = Alignment.TopStart,
        content = { },
    )
}
