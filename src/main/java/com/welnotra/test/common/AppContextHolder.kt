/*
 * Gives any object the running Application, taken from BaseApp.
 */
package com.welnotra.test.common

import android.app.Application
import com.zalvilix.foundation.base.component.BaseApp

fun Any.getApplication(): Application = BaseApp.getApp()
