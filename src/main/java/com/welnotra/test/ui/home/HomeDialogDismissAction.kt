package com.welnotra.test.ui.home

/**
 * Same reset as PhotoInstructionDismissAction: sets the shared home state to Idle.
 */
internal object HomeDialogDismissAction : () -> Unit {
    /**
     * This object holds no state, so calling it again only writes Idle again.
     */
    override fun invoke() {
        HomeStateHolder.setMutableState(HomeState.Idle)
    }
}
