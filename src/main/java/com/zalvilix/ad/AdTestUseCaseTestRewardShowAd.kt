/*
 * Renders a loaded ad into the activity's decor view, and activity must be set before invoke.
 */
package com.zalvilix.ad

import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.ads.AdInstance

class AdTestUseCaseTestRewardShowAd : Function1<AdInstance, Unit?> {
    lateinit var activity: AppCompatActivity
    override fun invoke(it: AdInstance) {
        val view = it.adRenderer
        view.renderAd(activity, activity.window.decorView as FrameLayout)
    }
}
