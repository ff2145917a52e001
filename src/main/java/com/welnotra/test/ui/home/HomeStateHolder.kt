package com.welnotra.test.ui.home

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object HomeStateHolder {
    private val mutableState = MutableStateFlow<HomeState>(HomeState.Collapsed)
    val state: StateFlow<HomeState> = mutableState
    /**
     * With no replay or buffer, an event emitted while nothing collects is dropped.
     */
    val events: MutableSharedFlow<HomeEvent> =
        MutableSharedFlow()

    // Collapsed or Idle (no popup) expands into the exit confirmation; any other state,
    // Expanded too, collapses.
    fun toggle() {
        // toggle never sets Peek or Hidden.
        mutableState.let {
            if (it.value is HomeState.Collapsed || it.value is HomeState.Idle) {
                mutableState.value = HomeState.Expanded
            } else {
                mutableState.value = HomeState.Collapsed
            }
        }
    }

    /**
     * Sets any state directly, including Peek and Hidden, bypassing the toggle rules.
     */
    fun setMutableState(state: HomeState) {
        mutableState.value = state
    }
}
