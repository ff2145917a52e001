/*
 * Shows the scan preview screen. The launcher passes whether back navigation is allowed, and
 * onCreate reads that flag along with the stored gender, raises the shape-shoot entry count,
 * renders ScanPreviewRoute and logs a show event with the updated count.
 */
package com.welnotra.test.ui.scanpreview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import com.zalvilix.foundation.base.utils.MmkvUtils
import com.welnotra.test.basecompose.BaseComposeActivity
import com.welnotra.test.basecompose.SetStatusBar
import com.welnotra.test.basecompose.theme.AppTheme
import com.welnotra.test.common.AppState
import analytics.Analytics

class ScanPreviewActivity : BaseComposeActivity() {
    companion object Launcher {
        fun launch(context: Context, canGoBack: Boolean = true) {
            val intent = Intent(context, ScanPreviewActivity::class.java)
            intent.putExtra("key_can_go_back", canGoBack)
            context.startActivity(intent)
        }
    }

    private var canGoBack = true

    /**
     * When the screen is launched with canGoBack false, the back press is ignored and the user
     * stays on this screen.
     */
    override fun onBackPressed() {
        if (canGoBack) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        canGoBack = intent.getBooleanExtra("key_can_go_back", true)
        // If no gender is stored, it falls back to woman.
        val gender = MmkvUtils.getString("user_gender") ?: "woman"

        // The count is raised before the event is logged, so the logged count includes this entry.
        AppState.incrementEnterShapeShootCount()
        setContent {
            SetStatusBar()
            AppTheme {
                ScanPreviewRoute(canGoBack, gender)
            }
        }
        Analytics.logEvent(
            "loox_shape_shoot_show",
            null,
            null,
            null,
            null,
            AppState.getEnterShapeShootCount().toString(),
        )
    }
}
