// Part of the AdMob stand-in (not the SDK): a banner that loads the placeholder ("Ad").
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.internal.Placeholders;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return Placeholders.RESPONSE;
    }

    public void loadAd(AdRequest request) {
        // Only the size is checked. The SDK also throws when the ad unit id is unset, but here an
        // empty id reaches onAdFailedToLoad.
        if (adSize == null) throw new IllegalStateException("The ad size must be set before loadAd is called.");
        Placeholders.load(adUnitId, () -> {
            removeAllViews();
            addView(Placeholders.view(getContext()));
            if (adListener != null) adListener.onAdLoaded();
        }, error -> {
            if (adListener != null) adListener.onAdFailedToLoad(error);
        });
    }

    /**
     * Impression and a zero paid event fire on every attach, loaded or not, unlike the SDK.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adListener != null) adListener.onAdImpression();
        Placeholders.paid(onPaidEventListener);
    }

    public void destroy() {
        removeAllViews();
    }
}
