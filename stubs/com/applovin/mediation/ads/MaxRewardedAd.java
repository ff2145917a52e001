// Stand-in for AppLovin MAX's MaxRewardedAd: one instance per ad unit; loads a placeholder ad and
// tells its listener.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.PlaceholderAds;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final String adUnitId;
    private Activity activity;
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loaded;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId, activity);
            INSTANCES.put(adUnitId, ad);
        }
        ad.activity = activity;
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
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

    /** Shows the loaded placeholder over the activity; closing it earns the reward. */
    public void showAd() {
        MaxAd ad = loaded;
        if (ad == null) return;
        loaded = null;
        PlaceholderAds.showFullScreen(activity, () -> {
            if (listener != null) listener.onAdClicked(ad);
        }, () -> {
            if (listener != null) {
                listener.onUserRewarded(ad, new com.applovin.mediation.MaxReward() {});
                listener.onAdHidden(ad);
            }
        });
        if (listener != null) listener.onAdDisplayed(ad);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
    }
}
