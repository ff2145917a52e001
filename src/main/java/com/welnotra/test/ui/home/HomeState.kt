package com.welnotra.test.ui.home

/**
 * The states are objects with no data, so one instance of each exists. TopHomeScreen shows the
 * popup of the current one: Expanded the exit confirmation, Peek the photo instruction, Scene the
 * scene dialog, RateDialog the rate guidance; the others show none.
 */
sealed class HomeState{
    object Expanded : HomeState()
    object Collapsed : HomeState()
    object Peek: HomeState()
    object Hidden : HomeState()
    object Idle : HomeState()
    object RateDialog : HomeState()
    object Scene : HomeState()
}
