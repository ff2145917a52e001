/*
 * Runs the app's launch flow as a Compose state machine keyed by an integer step: 0 is the splash,
 * 1 the welcome page, 2 and 3 the intro pages, 4 the gender quiz and 5 the skin tone quiz. An ad
 * splash handler is picked by whether this is the first launch, and it is set up before the
 * content is set. When the splash finishes it calls launchNextPage, which shows the ad and then
 * either moves to the welcome step or opens HomeActivity. The intro pages lead to the quiz only
 * when the AB config enables it, and otherwise to ScanPreviewActivity. Quiz answers go to MMKV,
 * and each step or choice also logs an Analytics event.
 */
package com.welnotra.test.ui.splash

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ads.AdRequest
import com.zalvilix.ad.AdControlManager
import com.zalvilix.foundation.base.utils.LogUtils
import com.zalvilix.foundation.base.utils.MmkvUtils
import com.welnotra.R
import com.welnotra.test.basecompose.BaseComposeActivity
import com.welnotra.test.basecompose.SetStatusBar
import com.welnotra.test.basecompose.theme.AppTheme
import com.welnotra.test.common.AppState
import com.welnotra.test.common.ab.AbConfigHolder
import com.welnotra.test.common.ad.AdSplashCallback
import com.welnotra.test.common.ad.Ads
import com.welnotra.test.common.ad.FirstColdSplashHandler
import com.welnotra.test.common.ad.NonFirstColdSplashHandler
import com.welnotra.test.ui.home.HomeActivity
import com.welnotra.test.ui.scanpreview.ScanPreviewActivity
import abcontract.AbContracts
import abconfig.UserInfo
import kotlin.math.ceil
import analytics.Analytics

class SplashActivity : BaseComposeActivity() {
    /**
     * Set when SplashScreen calls its start callback; launchNextPage subtracts it from the time
     * its ad callback runs to measure how long the splash took.
     */
    private var startTime = 0L
    /**
     * Guards the body of launchNextPage's ad callback so that the navigation and timing events run
     * at most once, even if displayAd calls back more than once.
     */
    private var pageLaunched = false
    /**
     * Held in Compose state, so each write recomposes setContent and swaps the screen; values 0 to
     * 5 match the when branches below.
     */
    private val stepState = mutableStateOf(0)

    /**
     * Assigned in initSplashHandler during onCreate, before any composable can reach
     * launchNextPage, which reads it.
     */
    private lateinit var splashHandler: AdSplashCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContent, because the splash screen's completion callback calls
        // launchNextPage, which uses splashHandler.
        initSplashHandler()
        setContent {
            SetStatusBar()
            AppTheme {
                when (stepState.value) {
                    // Step 0: the middle lambda records startTime, and the trailing lambda runs
                    // when the splash is done and hands off to the ad handler.
                    0 -> SplashScreen(AppState.isFirstLaunch(), {
                        startTime = System.currentTimeMillis()
                    }) {
                        launchNextPage(2)
                    }

                    1 -> {
                        WelcomeScreen {
                            stepState.value = 2
                            Analytics.d("loox_getstart_click")
                        }
                    }

                    // First intro page: continue goes to step 3, while skip calls routeAfterIntro
                    // directly and bypasses the second intro page.
                    2 -> {
                        StartScreen(
                            "1",
                            R.raw.start_face_full,
                            R.drawable.img_start_face_full,
                            {
                                stepState.value = 3
                                Analytics.d("loox_intro_click", "1", null, "continue")
                            }
                        ) {
                            routeAfterIntro()
                            Analytics.d("loox_intro_click", "1", null, "skip")
                        }
                    }

                    // Second intro page: continue and skip both call routeAfterIntro, and only the
                    // Analytics label differs.
                    3 -> {
                        StartScreen(
                            "2",
                            R.raw.hair,
                            R.drawable.img_hair_cover,
                            {
                                routeAfterIntro()
                                Analytics.d("loox_intro_click", "2", null, "continue")
                            }
                        ) {
                            routeAfterIntro()
                            Analytics.d("loox_intro_click", "2", null, "skip")
                        }
                    }

                    // Reached only through routeAfterIntro. Picking an option stores its mark
                    // ("woman", "man" or "other") and moves to step 5; skip leaves the quiz for
                    // scan preview, so the skin tone question is never asked.
                    4 -> {
                        @Suppress("AssignedValueIsNeverRead")
                        ChooseScreen(
                            title = stringResource(id = R.string.what_s_your_gender),
                            description = stringResource(id = R.string.we_will_only_use_this_information_to_personalize_your_experience),
                            options = remember {
                                // remember keeps one option list across recompositions of this
                                // branch instead of building a new list each time.
                                listOf(
                                    Option(
                                        R.drawable.ic_female,
                                        DpSize(36.dp, 36.dp),
                                        R.string.female,
                                        24.sp,
                                        Color.Black,
                                        "woman"
                                    ),
                                    Option(
                                        R.drawable.ic_male,
                                        DpSize(36.dp, 36.dp),
                                        R.string.male,
                                        24.sp,
                                        Color.Black,
                                        "man"
                                    ),
                                    Option(
                                        R.drawable.ic_other_gender,
                                        DpSize(36.dp, 36.dp),
                                        R.string.other,
                                        24.sp,
                                        Color.Black,
                                        "other"
                                    )
                                )
                            },
                            {
                                // Writing step 5 first recomposes to the skin tone screen; the
                                // mark of the chosen Option is then saved under user_gender.
                                stepState.value = 5
                                MmkvUtils.put("user_gender", it.mark)
                                Analytics.d("loox_gender_click", null, null, it.mark)
                                Analytics.d("loox_skintone_show")
                                Analytics.d("loox_ad_scene_reach", "quiz")
                            }
                        ) {
                            openScanPreview()
                            Analytics.d("loox_gender_click", null, null, "skip")
                        }
                    }

                    // Skin tone step: a choice stores its mark ("white", "yellow" or "dark") under
                    // user_skin and then opens scan preview; skip opens it without writing
                    // anything.
                    5 -> {
                        @Suppress("AssignedValueIsNeverRead")
                        ChooseScreen(
                            title = stringResource(id = R.string.what_s_your_skin),
                            description = stringResource(id = R.string.we_will_only_use_this_information_to_personalize_your_experience),
                            options = remember {
                                listOf(
                                    Option(
                                        R.drawable.ic_skin_light,
                                        DpSize(80.dp, 37.dp),
                                        mark = "white"
                                    ),
                                    Option(
                                        R.drawable.ic_yellow_skin,
                                        DpSize(80.dp, 37.dp),
                                        mark = "yellow"
                                    ),
                                    Option(
                                        R.drawable.ic_skin_black,
                                        DpSize(80.dp, 37.dp),
                                        mark = "dark"
                                    )
                                )
                            },
                            {
                                MmkvUtils.put("user_skin", it.mark)
                                openScanPreview()
                                Analytics.d("loox_skintone_click", null, null, it.mark)
                            }
                        ) {
                            openScanPreview()
                            Analytics.d("loox_skintone_click", null, null, "skip")
                        }
                    }
                }

            }
        }
    }

    /**
     * The empty body does not call super, so the back button does nothing at any step of this
     * flow.
     */
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the window's background drawable once the activity is destroyed.
        window.setBackgroundDrawable(null)
    }

    /**
     * A first launch gets FirstColdSplashHandler and any other launch gets
     * NonFirstColdSplashHandler; launchNextPage branches on this type later.
     */
    private fun initSplashHandler() {
        splashHandler =
            if (AppState.isFirstLaunch()) FirstColdSplashHandler() else NonFirstColdSplashHandler()
        splashHandler.init(this)

        Analytics.d(
            "loox_ad_scene_reach",
            if (AppState.isFirstLaunch()) "firstopen" else "nofirstopen"
        )
    }

    private fun routeAfterIntro() {
        // The config for extraContract is cast to a nullable UserInfo. The quiz opens only when
        // that config exists and isQuizEnabled returns true; otherwise the flow goes straight to
        // scan preview.
        val userInfo = AbConfigHolder.getConfigForContract(AbContracts.extraContract()) as UserInfo?
        if (userInfo != null && userInfo.isQuizEnabled()) {
            stepState.value = 4
            Analytics.d("loox_gender_show")
            Analytics.d("loox_ad_scene_reach", "quiz")
        } else {
            openScanPreview()
        }
    }

    /**
     * finish() closes the splash activity after the launch, so back from scan preview does not
     * return to this flow.
     */
    private fun openScanPreview() {
        ScanPreviewActivity.launch(this, false)
        finish()
    }

    fun launchNextPage(type: Int) {
        // The navigation below runs inside the handler's callback, so it waits until displayAd
        // decides to call it.
        splashHandler.displayAd {
            if (pageLaunched) return@displayAd
            pageLaunched = true

            val endTime = System.currentTimeMillis()
            // Elapsed time in seconds as a Float; for example, with startTime 1000 and endTime
            // 3500 this gives 2.5, which ceil turns into the duration string "3.0".
            val seconds = (endTime - startTime) / 1000.0f
            LogUtils.logWithTag(TAG, "跳转页面时长：$seconds s")

            if (splashHandler is FirstColdSplashHandler) {
                // Only moves from step 0 to step 1, so a late callback never sends the user back
                // from a later step to the welcome page.
                if (stepState.value < 1) {
                    stepState.value = 1

                    // Requests the LAUNCH_NATIVE_BANNER ad through AdControlManager when the
                    // welcome step is entered on a first launch.
                    AdControlManager.loadAd(
                        context = this,
                        ad = AdRequest(
                            descriptor = Ads.LAUNCH_NATIVE_BANNER
                        )
                    )
                    Analytics.d(
                        "loox_welcome_time",
                        "1",
                        duration = ceil(seconds).toString()
                    )
                }
            } else {

                // Later launches skip the welcome, intro and quiz steps, going straight to
                // HomeActivity and finishing the splash.
                HomeActivity.start(this)
                finish()

                Analytics.d(
                    "loox_welcome_time",
                    "2",
                    duration = ceil(seconds).toString()
                )
            }
        }
    }

    companion object {
        private const val TAG = "SplashActivity"
    }

}
