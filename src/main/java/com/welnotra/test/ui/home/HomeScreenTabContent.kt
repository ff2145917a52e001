package com.welnotra.test.ui.home

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import com.welnotra.test.ui.face.FaceRoute
import com.welnotra.test.ui.trends.TrendsRoute
import kotlinx.coroutines.CoroutineScope

class HomeScreenTabContent(
    private val scope: CoroutineScope,
    private val drawerState: DrawerState
) : @Composable (Int) -> Unit {
    @Composable
    override fun invoke(it: Int) {
        // Page 0 is the face screen, page 1 the trends route; other pages are empty
        when (it) {
            0 -> {
                // The face screen's settings icon opens the drawer.
                FaceRoute(OpenDrawerAction(scope, drawerState))
            }
            1 -> {
                // Indices other than 0 and 1 match no branch and render nothing.
                TrendsRoute()
            }
        }
    }
}
