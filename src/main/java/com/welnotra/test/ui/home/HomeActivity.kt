/*
 * Shows the home screen: back presses toggle HomeStateHolder instead of running the default back
 * handling, and on creation the status bar is set before HomeScreen is drawn inside AppTheme,
 * given whether RateShowController enables the rate prompt.
 */
package com.welnotra.test.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import com.welnotra.test.basecompose.BaseComposeActivity
import com.welnotra.test.basecompose.SetStatusBar
import com.welnotra.test.basecompose.theme.AppTheme

class HomeActivity : BaseComposeActivity() {

    /**
     * Because super is never called, back never closes this activity through the default path; it
     * only toggles HomeStateHolder.
     */
    override fun onBackPressed() {
        HomeStateHolder.toggle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            SetStatusBar()

            AppTheme {
                HomeScreen(RateShowController.isRatePromptEnabled())
            }
        }
    }

    companion object {

        /**
         * Start the HomeActivity from the given context.
         *
         * @param context the running context
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, HomeActivity::class.java))
        }
    }
}
