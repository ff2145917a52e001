/*
 * Sets the home state back to Idle and logs a "stay" click on the app-exit prompt.
 */
package com.welnotra.test.ui.home

import analytics.Analytics

internal object TopHomeScreenExitAction : () -> Unit {
    override fun invoke() {
        HomeStateHolder.setMutableState(HomeState.Idle)
        Analytics.instance.track("loox_pop_appexit_click", st2 = "stay")
    }
}
