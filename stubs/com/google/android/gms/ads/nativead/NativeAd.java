// Part of the AdMob stand-in (not the SDK): a placeholder native ad ("Ad").
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.internal.Placeholders;

public class NativeAd {
    private final AdListener adListener;
    private OnPaidEventListener onPaidEventListener;

    public NativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    /**
     * The headline, body, advertiser and call to action are fixed to "Ad" in this stub, where the
     * SDK gives the served ad's assets.
     */
    public String getHeadline() {
        return "Ad";
    }

    public String getBody() {
        return "Ad";
    }

    public String getAdvertiser() {
        return "Ad";
    }

    public String getCallToAction() {
        return "Ad";
    }

    public ResponseInfo getResponseInfo() {
        return Placeholders.RESPONSE;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    void recordImpression() {
        if (adListener != null) adListener.onAdImpression();
        Placeholders.paid(onPaidEventListener);
    }

    void performClick() {
        if (adListener != null) adListener.onAdClicked();
    }

    public void destroy() {
    }
}
