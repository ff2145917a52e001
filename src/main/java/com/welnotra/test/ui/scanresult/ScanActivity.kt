/*
 * Shows a photo's analysis progress and then its results, driven by the photo path and face type
 * passed as intent extras. `onCreate` reads those extras and the stored gender, collects
 * `ScanViewModel`'s `uiState`, and renders either the analyzing screen or the result route. The
 * analyzing screen's callbacks retry the analysis, return to `HomeActivity`, or dismiss a dialog,
 * and one of them also logs loading analytics. `startTime` is shared by both loading-time events,
 * which report elapsed seconds from activity creation.
 */
package com.welnotra.test.ui.scanresult

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.hilt.navigation.compose.hiltViewModel
import com.zalvilix.foundation.base.utils.MmkvUtils
import com.welnotra.test.basecompose.BaseComposeActivity
import com.welnotra.test.basecompose.SetStatusBar
import com.welnotra.test.basecompose.theme.AppTheme
import com.welnotra.test.common.AppState
import com.welnotra.test.ui.home.HomeActivity
import com.welnotra.test.ui.scanpreview.FaceType
import java.io.File
import kotlin.math.ceil
import analytics.Analytics

class ScanActivity : BaseComposeActivity() {
    /**
     * Set when this instance is constructed, so a recreated activity restarts the loading clock.
     */
    private var startTime: Long = System.currentTimeMillis()
    /**
     * Holds true until `onCreate` overwrites it from the extra.
     */
    private var canGoBack: Boolean = true

    companion object {
        /**
         * The extra keys here must match those read in `onCreate`, and `faceType` must be a
         * `FaceType` constant name because it later goes through `valueOf`.
         */
        fun start(
            context: Context,
            photoPath: String,
            faceType: String,
            canGoBack: Boolean
        ) {
            context.startActivity(
                Intent(context, ScanActivity::class.java)
                    .putExtra("key_photo_path", photoPath)
                    .putExtra("key_face_type", faceType)
                    .putExtra("can_go_back", canGoBack)
            )
        }
    }

    // Back navigation is ignored unless the caller allowed it.
    override fun onBackPressed() {
        if (canGoBack) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become empty strings rather than null.
        val photoPath = intent.getStringExtra("key_photo_path") ?: ""
        val faceType = intent.getStringExtra("key_face_type") ?: ""
        // Only a stored "man" selects the male variant; with nothing stored the fallback is
        // "woman".
        val gender = MmkvUtils.getString("user_gender") ?: "woman"
        // An absent extra defaults to true, so back navigation stays allowed.
        canGoBack = intent.getBooleanExtra("can_go_back",true)
        setContent {
            SetStatusBar()
            AppTheme {
                val scanVM = hiltViewModel<ScanViewModel>()
                val uiState = scanVM.uiState.collectAsState().value
                // States other than `Analyzing` and `Success` render nothing.
                when (uiState) {
                    is ScanResultState.Analyzing -> {
                        // The four lambdas are passed by position, so their roles follow
                        // `ScanAnalyzeScreen`'s parameter order.
                        ScanAnalyzeScreen(
                            photoPath,
                            uiState.stage,
                            gender == "man",
                            uiState.showCloudProcessDialog,
                            uiState.showNetworkErrorDialog,
                            uiState.showFailedDialog,
                            {
                                // Unlike the initial start below, this call passes no third
                                // argument, so `StartAnalyze`'s default for it applies.
                                scanVM.handleIntent(
                                    ScanAction.StartAnalyze(
                                        Uri.fromFile(File(photoPath)),
                                        FaceType.valueOf(faceType)
                                    )
                                )
                            },
                            {
                                HomeActivity.start(this)
                                finish()
                            },
                            {
                                scanVM.handleIntent(ScanAction.Dismiss)
                            },
                            {
                                HomeActivity.start(this)
                                finish()
                                // `finish()` only schedules destruction, so these events still
                                // fire. The elapsed time is rounded up to whole seconds: 2300 ms
                                // gives 2.3f, whose ceil is sent as "3.0".
                                Analytics.track(
                                    event = "loox_shape_loading_back",
                                    xsubjectPage6 = AppState.getEnterShapeShootCount().toString()
                                )
                                Analytics.track(
                                    event = "loox_shape_loading_time",
                                    xsubjectDatePage = ceil((System.currentTimeMillis() - startTime) / 1000f).toString(),
                                    xsubjectPage6 = AppState.getEnterShapeShootCount().toString()
                                )
                            }
                        )
                    }

                    is ScanResultState.Success -> {
                        // The gender here comes from the view model, while the analyzing screen
                        // uses the value read in `onCreate`.
                        ScanResultRoute(
                            canGoBack,
                            scanVM.gender == "man",
                            photoPath,
                            FaceType.valueOf(faceType),
                            uiState.tags,
                            uiState.celebrity,
                            uiState.recommendHair,
                            scanVM
                        )
                        // Keyed on `Unit`, this logs once each time the `Success` branch enters
                        // composition.
                        LaunchedEffect(Unit) {
                            Analytics.track(
                                event = "loox_shape_loading_time",
                                xsubjectDatePage = ceil((System.currentTimeMillis() - startTime) / 1000f).toString(),
                                xsubjectPage6 = AppState.getEnterShapeShootCount().toString()
                            )
                        }
                    }

                    else -> {}
                }
                // Starts the analysis on first composition only, and only while the view model is in
                // its first state: a recreated activity keeps its view model and its analysis. The
                // third argument is true unless "has_agree_upload" is stored as true. valueOf throws
                // if faceType names no FaceType constant, including the empty default.
                LaunchedEffect(Unit) {
                    if (scanVM.uiState.value != ScanResultState.Analyzing(0)) return@LaunchedEffect
                    scanVM.handleIntent(
                        ScanAction.StartAnalyze(
                            Uri.fromFile(File(photoPath)),
                            FaceType.valueOf(faceType),
                            !MmkvUtils.getBoolean("has_agree_upload", false)
                        )
                    )
                }
            }
        }
    }
}
