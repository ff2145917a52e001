package com.welnotra.test.ui.home

import androidx.compose.material3.DrawerState
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

/**
 * A modal navigation drawer that slides in from the right: material3's drawer laid out right to
 * left, with the drawer's and the screen's own content back in left to right.
 */
@Composable
fun RightToLeftModalNavigationDrawer(
    drawerContent: @Composable () -> Unit,
    drawerState: DrawerState,
    gesturesEnabled: Boolean = true,
    content: @Composable () -> Unit
) {
    // The outer Rtl direction makes material3 place the drawer on the right edge and slide it in
    // from there.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        ModalNavigationDrawer(
            drawerContent = {
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr, content = drawerContent)
            },
            drawerState = drawerState,
            gesturesEnabled = gesturesEnabled
        ) {
            // Without this reset to Ltr, the screen content would inherit Rtl and mirror its rows
            // and text alignment.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr, content = content)
        }
    }
}
