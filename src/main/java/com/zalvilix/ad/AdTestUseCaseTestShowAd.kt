/*
 * Renders a loaded ad for the set activity and passes no container view.
 */
package com.zalvilix.ad

import androidx.appcompat.app.AppCompatActivity
import app.ads.AdInstance

class AdTestUseCaseTestShowAd : Function1<AdInstance, Unit?> {
    lateinit var activity: AppCompatActivity

    override fun invoke(it: AdInstance) {
        val view = it.adRenderer
        view.renderAd(activity, null)
    }
}
