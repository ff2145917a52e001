/*
 * Sets the shared home state back to Idle each time this no-argument callback runs.
 */
package com.welnotra.test.ui.home

internal object PhotoInstructionDismissAction : () -> Unit {
    override fun invoke() {
        HomeStateHolder.setMutableState(HomeState.Idle)
    }
}
