package com.welnotra.test.ui.home

import androidx.compose.runtime.Composable
import com.welnotra.test.ui.face.faceScreen
import com.welnotra.test.ui.trends.trendsRoute
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HomeScreenTabContent(
    private val scope: CoroutineScope,
    private val drawerState: DrawerState
) : @Composable (Int) -> Unit {
    @Composable
    override fun invoke(it: Int) {
        // Page 0 is the face screen, page 1 the trends route; other pages are empty
        when (it) {
            0 -> {
                // The face screen's callback closes the drawer; close() suspends, so it runs in a
                // launched coroutine.
                faceScreen {
                    scope.launch {
                        drawerState.close()
                    }
                }
            }
            1 -> {
                // Indices other than 0 and 1 match no branch and render nothing.
                trendsRoute()
            }
        }
    }
}
