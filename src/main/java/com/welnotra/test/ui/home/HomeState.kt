package com.welnotra.test.ui.home

/**
 * The states are objects with no data, so one instance of each exists.
 */
sealed class HomeState{
    object Expanded : HomeState()
    object Collapsed : HomeState()
    object Peek: HomeState()
    object Hidden : HomeState()
}
