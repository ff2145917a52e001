// Part of the AdMob stand-in (not the SDK): an interstitial that loads and shows the placeholder ("Ad").
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.internal.FullScreenPlaceholderAd;
import com.google.android.gms.ads.internal.Placeholders;

public class InterstitialAd extends FullScreenPlaceholderAd {
    InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        Placeholders.load(adUnitId, () -> callback.onAdLoaded(new InterstitialAd(adUnitId)), callback::onAdFailedToLoad);
    }

    public void show(Activity activity) {
        showPlaceholder(activity, () -> { });
    }
}
