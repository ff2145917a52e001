// Part of the AppLovin MAX stand-in: what its full-screen ads (interstitial, rewarded, app-open)
// share: load a placeholder ad, show it over an activity and tell the listener.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.PlaceholderAds;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

abstract class FullScreenPlaceholderAd<L extends MaxAdListener> {
    private final String adUnitId;
    protected L listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loaded;

    FullScreenPlaceholderAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(L listener) {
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

    /** The activity the placeholder covers when shown. */
    abstract Activity showActivity();

    /** Called when the shown placeholder is closed, with a listener set. */
    void onClosed(MaxAd ad) {
        listener.onAdHidden(ad);
    }

    /** Shows the loaded placeholder over the activity. */
    public void showAd() {
        MaxAd ad = loaded;
        if (ad == null) return;
        loaded = null;
        PlaceholderAds.showFullScreen(showActivity(), () -> {
            if (listener != null) listener.onAdClicked(ad);
        }, () -> {
            if (listener != null) onClosed(ad);
        });
        if (listener != null) listener.onAdDisplayed(ad);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
    }
}
