// Stand-in for AppLovin MAX's MaxAppOpenAd: loads a placeholder ad and tells its listener.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxAppOpenAd extends FullScreenPlaceholderAd<MaxAdListener> {

    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId);
    }

    @Override
    Activity showActivity() {
        return AppLovinSdk.currentActivity();
    }
}
