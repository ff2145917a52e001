// Stand-in for AppLovin MAX's MaxInterstitialAd: loads a placeholder ad and tells its listener.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullScreenPlaceholderAd<MaxAdListener> {
    private final Activity activity;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId);
        this.activity = activity;
    }

    @Override
    Activity showActivity() {
        return activity;
    }
}
