/*
 * Wraps a Compose state flag that starts false. Composables reading isVisible() recompose after
 * show, hide or setVisible.
 */
package com.welnotra.test.ui.scanresult

import androidx.compose.runtime.mutableStateOf

class ToggleState {
    private val visible = mutableStateOf(false)

    fun show() = setVisible(true)

    fun hide() = setVisible(false)

    fun isVisible() = visible.value
    fun setVisible(value: Boolean) {
        visible.value = value
    }
}
