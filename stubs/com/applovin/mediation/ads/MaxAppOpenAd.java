// Stand-in for AppLovin MAX's MaxAppOpenAd: loads a placeholder ad and tells its listener.
package com.applovin.mediation.ads;


import com.applovin.impl.PlaceholderAds;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class MaxAppOpenAd {
    private final String adUnitId;
    private final android.content.Context context;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loaded;

    public MaxAppOpenAd(String adUnitId, android.content.Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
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
        PlaceholderAds.showFullScreen(com.applovin.sdk.AppLovinSdk.currentActivity(), () -> {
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
