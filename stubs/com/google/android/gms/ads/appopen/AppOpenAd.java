// Part of the AdMob stand-in (not the SDK): an app-open ad that loads and shows the placeholder ("Ad").
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.internal.FullScreenPlaceholderAd;
import com.google.android.gms.ads.internal.Placeholders;

public class AppOpenAd extends FullScreenPlaceholderAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }

    AppOpenAd(String adUnitId) {
        super(adUnitId);
    }

    /**
     * Request and orientation are ignored, and no network load happens, unlike the SDK.
     */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback callback) {
        Placeholders.load(adUnitId, () -> callback.onAdLoaded(new AppOpenAd(adUnitId)), callback::onAdFailedToLoad);
    }

    /**
     * The callback never gets onAdImpression here, though the SDK calls it on show.
     */
    public void show(Activity activity) {
        showPlaceholder(activity, () -> { });
    }
}
