/*
 * Renders HairRoute directly, adding no parameters, state or layout.
 */
package com.welnotra.test.ui.hair

import androidx.compose.runtime.Composable

@Composable
internal fun HairResultRouteContent() {
    HairRoute()
}
