// Stand-in for AppLovin MAX's MaxNativeAdLoader: loads a placeholder native ad ("Ad") in a
// MaxNativeAdView and tells its listener.
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.impl.PlaceholderAds;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        PlaceholderAds.load(adUnitId, new PlaceholderAds.Result() {
            @Override
            public void loaded(MaxAd ad) {
                MaxNativeAdView view = new MaxNativeAdView(context);
                view.addView(PlaceholderAds.view(context));
                if (listener != null) listener.onNativeAdLoaded(view, ad);
            }

            @Override
            public void failed(String unitId, MaxError error) {
                if (listener != null) listener.onNativeAdLoadFailed(unitId, error);
            }
        });
    }

    /** A placeholder holds nothing to release. */
    public void destroy(MaxAd ad) {
    }

    public MaxNativeAdListener getNativeAdListener() {
        return listener;
    }

    /** Fills the view's bound asset views with the placeholder; a tap on its call to action is a click. */
    public boolean render(MaxNativeAdView view, MaxAd ad) {
        view.fill("Ad", () -> {
            if (listener != null) listener.onNativeAdClicked(ad);
        });
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        return true;
    }
}
