package com.welnotra.test.ui.home

/**
 * Same reset as TopHomeScreenAction1: sets the shared home state to Idle.
 */
internal object TopHomeScreenAction2 : () -> Unit {
    override fun invoke() {
        HomeStateHolder.setMutableState(HomeState.Idle)
    }
}
