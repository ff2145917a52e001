// Stand-in for AppLovin MAX's MaxAppOpenAd: loads a placeholder ad and tells its listener.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd extends FullScreenPlaceholderAd<MaxAdListener> {

    public MaxAppOpenAd(String adUnitId, android.content.Context context) {
        super(adUnitId);
    }

    @Override
    Activity showActivity() {
        return com.applovin.sdk.AppLovinSdk.currentActivity();
    }
}
