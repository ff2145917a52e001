package com.welnotra.test.ui.home

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope

internal class HomeScreenPagerContent(
    private val pagerState: PagerState,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(innerPadding: PaddingValues) {
        // Two pages (the pagerState's count) with swiping disabled, so pages change only through pagerState;
        // beyondBoundsPageCount of 2 keeps both pages composed while hidden.
        HorizontalPager(state = pagerState, beyondViewportPageCount = 2, userScrollEnabled = false, key = HomeScreenItemKey, pageContent = { HomeScreenTabContent(scope = scope, drawerState = drawerState)(it) })
    }
}
