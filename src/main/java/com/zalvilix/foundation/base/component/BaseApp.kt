/*
 * Records the process start time and exposes the application instance through the companion, both
 * set in attachBaseContext before onCreate runs.
 */
package com.zalvilix.foundation.base.component

import android.content.Context
import androidx.multidex.MultiDexApplication

open class BaseApp : MultiDexApplication() {

    override fun attachBaseContext(base: Context?) {
        startTime = System.currentTimeMillis()
        super.attachBaseContext(base)
        globalApp = this
    }

    override fun onCreate() {
        super.onCreate()
    }

    companion object {
        /**
         * Reading this before attachBaseContext throws UninitializedPropertyAccessException.
         */
        lateinit var globalApp: BaseApp

        fun getApp(): BaseApp {
            return globalApp
        }

        var startTime: Long = 0
    }
}
