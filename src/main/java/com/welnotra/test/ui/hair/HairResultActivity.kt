/*
 * Opens a Compose screen for a hair-style result, taking an image path, a style configuration and
 * an image-source label as intent extras. The companion builds the launching intent, and the
 * activity reads the extras back through getters, renders the content and logs an analytics event.
 */
package com.welnotra.test.ui.hair

import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean
import com.welnotra.test.basecompose.BaseComposeActivity

class HairResultActivity : BaseComposeActivity() {
    /**
     * Read from the intent on each access, so it falls back to an empty string when the extra is
     * absent.
     */
    val originPath: String
        get() = intent?.getStringExtra("key_origin_path") ?: ""

    /**
     * Null when no style extra was supplied.
     */
    val styleConfig: ExtraStyleBean?
        get() = intent?.getSerializableExtra("key_style_config") as ExtraStyleBean?

    val imageFrom: String
        get() = intent?.getStringExtra("key_image_from") ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            HairResultContent()
        }
        // Runs on every onCreate, so a recreated activity logs the event again.
        Analytics.trackEvent(
            event = "loox_ad_scene_reach",
            eventAction = "edit"
        )
    }

    companion object Navigator {
        /**
         * The extra keys here must match the getters above.
         */
        fun start(context: Context, path: String, style: ExtraStyleBean, imageFrom: String) {
            val intent = Intent(context, HairResultActivity::class.java).apply {
                putExtra("key_origin_path", path)
                putExtra("key_style_config", style)
                putExtra("key_image_from", imageFrom)
            }
            context.startActivity(intent)
        }

        fun startForResult(
            context: Context,
            path: String,
            style: ExtraStyleBean,
            imageFrom: String,
            launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
        ) {
            val intent = Intent(context, HairResultActivity::class.java).apply {
                putExtra("key_origin_path", path)
                putExtra("key_style_config", style)
                putExtra("key_image_from", imageFrom)
            }
            // The result goes to the launcher's registered callback rather than through
            // startActivity.
            launcher.launch(intent)
        }
    }
}
