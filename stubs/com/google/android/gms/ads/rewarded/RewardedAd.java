// Part of the AdMob stand-in (not the SDK): a rewarded ad that loads and shows the placeholder ("Ad"); closing it after it was shown earns the reward.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.internal.FullScreenPlaceholderAd;
import com.google.android.gms.ads.internal.Placeholders;

public class RewardedAd extends FullScreenPlaceholderAd {
    RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        Placeholders.load(adUnitId, () -> callback.onAdLoaded(new RewardedAd(adUnitId)), callback::onAdFailedToLoad);
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        // The ad unit id is passed here, where AdMob passes a RewardItem to the listener.
        showPlaceholder(activity, () -> rewardListener.onUserEarnedReward(adUnitId));
    }
}
