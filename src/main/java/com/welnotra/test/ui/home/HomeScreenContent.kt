/*
 * Composable that draws the home bottom bar and, when a tab index is picked, animates the shared
 * pager to that page.
 */
package com.welnotra.test.ui.home

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HomeScreenContent(
    private val showBar: Boolean,
    private val scope: CoroutineScope,
    private val pagerState: PagerState
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Selecting a tab scrolls the pager to that page
        HomeBottomBar(showBar) {
            // animateScrollToPage suspends, so it runs in a coroutine on the held scope, not
            // directly in the click callback.
            scope.launch {
                pagerState.animateScrollToPage(it)
            }
        }
    }
}
