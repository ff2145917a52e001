// Part of the AdMob stand-in (not the SDK): what its full-screen ads (interstitial, rewarded,
// app-open) share: the unit, the listeners, and showing the placeholder over an activity.
package com.google.android.gms.ads.internal;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public abstract class FullScreenPlaceholderAd {
    protected final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    protected FullScreenPlaceholderAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return Placeholders.RESPONSE;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    /** Shows the placeholder over the activity; [beforeDismissed] runs when it is closed. */
    protected void showPlaceholder(Activity activity, Runnable beforeDismissed) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        Placeholders.showFullScreen(activity, () -> {
            if (callback != null) callback.onAdClicked();
        }, () -> {
            beforeDismissed.run();
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
        // Unlike AdMob, onAdImpression is never called for full-screen ads here.
        if (callback != null) callback.onAdShowedFullScreenContent();
        Placeholders.paid(onPaidEventListener);
    }
}
