/*
 * Five singleton states that carry no data; because the class is sealed, a when over them can
 * cover every case.
 */
package com.welnotra.test.ui.hair

sealed class HairPanelState {
    object Idle : HairPanelState()
    object Loading : HairPanelState()
    object Success : HairPanelState()
    object Failure : HairPanelState()
    object Empty : HairPanelState()
}
