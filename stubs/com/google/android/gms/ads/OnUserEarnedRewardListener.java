// Part of the AdMob stand-in (not the SDK).
package com.google.android.gms.ads;

public interface OnUserEarnedRewardListener {
    /**
     * AdMob passes a RewardItem.
     */
    void onUserEarnedReward(Object rewardItem);
}
