package com.welnotra.test.ui.hair

import androidx.compose.runtime.Composable
import com.welnotra.test.basecompose.setStatusBar
import com.welnotra.test.basecompose.theme.Theme

@Composable
internal fun HairResultActivityLambda2() {
    // Status bar is set before the themed content is composed.
    setStatusBar()
    Theme {
        HairResultActivityLambda1()
    }
}
