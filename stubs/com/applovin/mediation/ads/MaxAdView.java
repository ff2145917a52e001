// Stand-in for AppLovin MAX's MaxAdView: a banner view that loads a placeholder ("Ad") into itself.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.impl.PlaceholderAds;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loaded;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Only an explicit loadAd call loads a placeholder here; there is no automatic refresh, unlike
     * MAX banners, which refresh on their own by default.
     */
    public void loadAd() {
        PlaceholderAds.load(adUnitId, new PlaceholderAds.Result() {
            @Override
            public void loaded(MaxAd ad) {
                loaded = ad;
                removeAllViews();
                addView(PlaceholderAds.view(getContext()));
                getChildAt(0).setOnClickListener(v -> {
                    if (listener != null) listener.onAdClicked(ad);
                });
                if (listener != null) listener.onAdLoaded(ad);
            }

            @Override
            public void failed(String unitId, MaxError error) {
                if (listener != null) listener.onAdLoadFailed(unitId, error);
            }
        });
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /** A loaded banner is displayed (and paid) when it is attached to a window. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded == null) return;
        if (listener != null) listener.onAdDisplayed(loaded);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(loaded);
    }
}
