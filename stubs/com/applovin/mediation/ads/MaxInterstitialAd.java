// Stand-in for AppLovin MAX's MaxInterstitialAd: loads a placeholder ad and tells its listener.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.PlaceholderAds;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private final String adUnitId;
    private final Activity activity;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loaded;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        PlaceholderAds.load(adUnitId, new PlaceholderAds.Result() {
            @Override
            public void loaded(MaxAd ad) {
                loaded = ad;
                if (listener != null) listener.onAdLoaded(ad);
            }

            @Override
            public void failed(String unitId, MaxError error) {
                if (listener != null) listener.onAdLoadFailed(unitId, error);
            }
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    /** Shows the loaded placeholder over the activity. */
    public void showAd() {
        MaxAd ad = loaded;
        if (ad == null) return;
        loaded = null;
        PlaceholderAds.showFullScreen(activity, () -> {
            if (listener != null) listener.onAdClicked(ad);
        }, () -> {
            if (listener != null) {
                listener.onAdHidden(ad);
            }
        });
        if (listener != null) listener.onAdDisplayed(ad);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
    }
}
