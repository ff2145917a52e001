/*
 * Builds the two-tab home screen, in which a bottom bar picks a page of a pager, a drawer holds
 * the settings screen, and a top layer shows popups. A tap flows from TabItem to HomeBottomBar,
 * which stores the selected index and reports it to HomeScreen, and HomeScreen then animates the
 * pager. The bar and the pager each keep their own index, so every page change has to go through
 * the bar. Popups are chosen by TopHomeScreen from the shared HomeStateHolder state and the
 * current page. Lifecycle events are passed to HomeViewModel, and page shows, resumes and
 * exit-dialog actions are logged through Analytics.
 */
package com.welnotra.test.ui.home

import analytics.Analytics
import android.app.Activity
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import com.welnotra.R
import com.welnotra.test.basecompose.CommonDialog
import com.welnotra.test.basecompose.longScreen
import com.welnotra.test.basecompose.rememberLifecycleEvent
import com.welnotra.test.basecompose.rowSpace
import com.welnotra.test.basecompose.theme.TabTextUnselected
import com.welnotra.test.basecompose.theme.ThemeFonts
import com.welnotra.test.common.AppState
import com.welnotra.test.ui.dialog.RateGuidanceDialog
import com.welnotra.test.ui.dialog.SceneDialog
import com.welnotra.test.ui.setting.SettingScreen
import com.welnotra.test.ui.trends.PhotoInstruction
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HomeScreen(showRate: Boolean = true, mainViewModel: HomeViewModel = hiltViewModel()) {
    val pagerState = rememberPagerState { 2 }
    val scope = rememberCoroutineScope()
    val isLongScreen = longScreen()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val lifecycleEvent = rememberLifecycleEvent()
    val context = LocalContext.current
    val uriHandler = LocalUriHandler.current

    // With gesturesEnabled false, the drawer moves only through drawerState. The tab content gets
    // drawerState and scope for this, and the settings close callback uses snapTo, which shuts the
    // drawer with no animation. TopHomeScreen is composed after the Scaffold and gets the pager's
    // current page, so the scene dialog can tell which tab is showing.
    RightToLeftModalNavigationDrawer(
        drawerContent = {
            SettingScreen(
                showRate,
                mainViewModel.genderState.value,
                mainViewModel.skinState.value,
                { scope.launch { drawerState.snapTo(DrawerValue.Closed) } },
                SwitchGenderAction(mainViewModel),
                SwitchSkintoneAction(mainViewModel),
                FollowAction(context),
                RateAction(context),
                TermAction(context),
                PrivacyAction(context)
            )
        },
        drawerState = drawerState,
        gesturesEnabled = false,
        content = {
            Scaffold(
                modifier = Modifier.fillMaxSize(),
                bottomBar = {
                    HomeBottomBar(isLongScreen) {
                        // animateScrollToPage is a suspend function and the bar callback is not,
                        // so it runs in the composition's scope. A tap on the already selected tab
                        // scrolls to the page it is on and leaves the page unchanged.
                        scope.launch {
                            pagerState.animateScrollToPage(it)
                        }
                    }
                }
            ) {
                // Swiping is turned off so the pager and the bar's selectedTab cannot drift apart.
                // pageCount 2 (in pagerState) matches tab indices 0 and 1.
                HorizontalPager(
                    state = pagerState,
                    userScrollEnabled = false,
                    modifier = Modifier.fillMaxSize().padding(it)
                ) { index ->
                    HomeScreenTabContent(scope, drawerState)(index)
                }
            }
            TopHomeScreen(pagerState.currentPage)
        }
    )

    // This effect restarts on every new lifecycle event. The view model sees each one, and the
    // homepage show is logged on each resume, grouped "1" or "2" by AppState.isA1().
    LaunchedEffect(lifecycleEvent.value) {
        mainViewModel.setLifecycleEvent(lifecycleEvent.value)

        if (lifecycleEvent.value == Lifecycle.Event.ON_RESUME) {
            Analytics.logEvent(
                eventName = "loox_homepage_show",
                group = if (AppState.isA1()) "1" else "2"
            )
        }
    }

    // This effect is keyed on currentPage, so it runs once on first composition (page 0, which
    // logs the face show) and again each time the current page changes. Returning to a tab logs
    // its show again.
    LaunchedEffect(pagerState.currentPage) {
        when (pagerState.currentPage) {
            0 -> {
                Analytics.logEvent(
                    eventName = "loox_face_show",
                    group = "shape"
                )
            }

            1 -> Analytics.logEvent(
                eventName = "loox_trend_show",
            )
        }
    }
}

@Composable
fun TopHomeScreen(page: Int = 0) {
    // The popup state is shared through HomeStateHolder. Every dismiss path sets it back to Idle so
    // the dialog is not shown again on recomposition.
    val popupState = HomeStateHolder.state.collectAsState()
    val context = LocalContext.current
    when (popupState.value) {
        is HomeState.Peek -> {
            PhotoInstruction(PhotoInstructionDismissAction)
        }

        is HomeState.Scene -> {
            // The dialog gets the label "face" only for page 0, and every other page gets "trend".
            // It shares its dismiss action with the rate dialog.
            SceneDialog(if (page == 0) "face" else "trend", onDismiss = HomeDialogDismissAction)
        }

        is HomeState.RateDialog -> {
            RateGuidanceDialog("home", onDismiss = HomeDialogDismissAction)
        }

        is HomeState.Expanded -> {
            // On confirm, the exited flag is set before the activity finishes. The state is then
            // reset to Idle and the click is logged. The cast assumes that LocalContext here is
            // the hosting Activity.
            CommonDialog(
                stringResource(R.string.are_you_sure_you_want_to_exit_loox),
                confirmText = stringResource(R.string.exit),
                cancelText = stringResource(R.string.stay),
                onConfirm = {
                    AppState.setAppExited(true)
                    (context as Activity).finish()
                    HomeStateHolder.setMutableState(HomeState.Idle)
                    Analytics.logEvent(
                        eventName = "loox_pop_appexit_click",
                        action = "leave"
                    )
                },
                onCancel = TopHomeScreenExitAction
            )
            // The Unit key makes this run once each time the Expanded branch enters composition.
            // The show is therefore logged once per dialog appearance and not on every
            // recomposition.
            LaunchedEffect(Unit) {
                Analytics.logEvent(
                    eventName = "loox_pop_appexit_show",
                )
            }
        }

        else -> {}
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DrawerSetting() {
    ModalBottomSheet(onDismissRequest = { }) {
    }
}

@Composable
fun HomeBottomBar(isLong: Boolean = true, onClick: (Int) -> Unit) {
    // The starting value 0 matches the pager's first page. This index lives only in the bar, so a
    // page change made anywhere other than a tab tap would not be reflected here.
    var selectedTab by remember { mutableStateOf(0) }
    // The width-to-height ratio sets the bar height from the screen width. At a width of 360dp,
    // 2.9508197 gives 122dp for the long variant and 3.75 gives 96dp. The background image is
    // cropped to fill that box.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(if (isLong) 2.9508197f else 3.75f)
    ) {
        Image(
            painter = painterResource(if (isLong) R.drawable.bg_home_tab_long else R.drawable.bg_home_tab),
            contentDescription = "home tab bg",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // The two 65dp rowSpace calls and the weighted rowSpace between them place the fixed 75dp
        // tabs. Only the middle gap grows with the screen width.
        Row {
            rowSpace(65.dp)
            TabItem(
                selectedTab,
                0,
                if (selectedTab == 0) R.drawable.ic_scan_selected else R.drawable.ic_scan_unselected,
                R.string.tab_face,
                if (selectedTab == 0) Color.White else TabTextUnselected
            ) {
                // The local index is updated before the callback runs, so the highlight starts
                // animating on the same tap that starts the page scroll.
                selectedTab = it
                onClick(it)
            }
            rowSpace(weight = 1f)
            TabItem(
                selectedTab,
                1,
                if (selectedTab == 1) R.drawable.ic_trends_selected else R.drawable.ic_trends_unselected,
                R.string.tab_trends,
                if (selectedTab == 1) Color.White else TabTextUnselected
            ) {
                selectedTab = it
                onClick(it)
            }
            rowSpace(65.dp)
        }
    }
}

@Composable
@Preview(device = "spec:id=reference_phone,shape=Normal,width=360,height=720,unit=dp,dpi=420")
fun HomeBottomBarLongPreview() {
    HomeBottomBar(onClick = {})
}

@Composable
@Preview(device = "spec:id=reference_phone,shape=Normal,width=360,height=640,unit=dp,dpi=420")
fun HomeBottomBarPreview() {
    HomeBottomBar(onClick = {})
}

/**
 * Both HomeScreen previews call HomeScreen with its defaults, so they differ only in the device
 * height that longScreen sees. The bar previews above pass no isLong and therefore always draw the
 * long variant.
 */
@Composable
@Preview(device = "spec:id=reference_phone,shape=Normal,width=360,height=720,unit=dp,dpi=420")
fun HomeScreenLongPreview() {
    HomeScreen()
}

@Composable
@Preview(device = "spec:id=reference_phone,shape=Normal,width=360,height=640,unit=dp,dpi=420")
fun HomeScreenPreview() {
    HomeScreen()
}

@Composable
fun TabItem(
    selectedIndex: Int,
    index: Int,
    icon: Int,
    title: Int,
    textColor: Color = Color.White,
    onClick: (Int) -> Unit
) {
    // 1f when this tab is selected, 0f otherwise
    val progress by animateFloatAsState(
        if (selectedIndex == index) 1f else 0f,
        label = "progress"
    )
    // pointerInput is keyed on Unit, so the tap detector is set up once and keeps calling the
    // onClick it captured at that time. The 75 by 65dp box is the tap target whatever the progress
    // value.
    Box(
        modifier = Modifier
            .size(75.dp, 65.dp)
            .pointerInput(Unit) {
                detectTapGestures(onTap = { onClick(index) })
            }
    ) {
        // Both size values scale with progress, so the black pill grows from nothing to 75 by 45dp
        // as the tab becomes selected. At a progress of 0.5 it is 37.5 by 22.5dp. It is anchored
        // to the bottom, behind the title.
        Box(
            modifier = Modifier
                .width(75.dp * progress)
                .height(45.dp * progress)
                .clip(RoundedCornerShape(24.dp))
                .background(Color.Black)
                .align(Alignment.BottomCenter)
        )
        // The top padding is 4dp when the tab is unselected and 0dp when it is selected. The icon
        // therefore rises by 4dp as progress reaches 1.
        Image(
            painter = painterResource(icon),
            contentDescription = "tab icon $index",
            modifier = Modifier
                .padding(top = 4.dp * (1 - progress))
                .size(36.dp)
                .align(Alignment.TopCenter)
        )
        // The text colour comes from the caller and switches at once on selection, while only the
        // pill and the icon position are animated.
        Text(
            text = stringResource(title),
            modifier = Modifier
                .padding(bottom = 8.dp)
                .align(Alignment.BottomCenter),
            color = textColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = ThemeFonts.fontFamily(),
        )
    }
}
