/*
 * Sets the status bar, then renders the hair result route inside the app theme.
 */
package com.welnotra.test.ui.hair

import androidx.compose.runtime.Composable
import com.welnotra.test.basecompose.SetStatusBar
import com.welnotra.test.basecompose.theme.AppTheme

@Composable
internal fun HairResultContent() {
    SetStatusBar()
    AppTheme {
        HairResultRouteContent()
    }
}
