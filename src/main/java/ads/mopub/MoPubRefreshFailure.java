/*
 * Decides whether a MoPub ad id may be requested. It compares the id's last failure time, kept per
 * ad id in the "mopub_refresh_failure" store, with the no-request interval that AdCacheManager
 * holds for the scene. An id with no stored failure reads as time 0, so it passes whenever the
 * time since the epoch exceeds the interval. A scene with no failure record is never blocked.
 */
package ads.mopub;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.commerce.util.LogUtils;

import cache.AdCacheManager;
import policy.AdRequestPolicy;
import policy.DurationUtil;
import prefs.PrefsStore;

/**
 * MoPub刷新失败记录，用于判断广告id是否仍在屏蔽时间内
 */
public class MoPubRefreshFailure {

    /**
     * 获取该广告id最近一次失败的时间
     */
    public static long getLastFailureTime(Context context, String adId) {
        return getFailurePrefs(context).getLong(adId, 0L);
    }

    /**
     * 返回记录失败时间的SharedPreferences文件
     */
    public static PrefsStore getFailurePrefs(Context context) {
        return new PrefsStore(context, "mopub_refresh_failure", 0);
    }

    /**
     * 广告id不为空且不在失败屏蔽时间内时才请求
     */
    public static boolean shouldRequest(Context context, BaseModuleDataItemBean dataItemBean, int scenesId) {

        String adId = dataItemBean.getAdId();
        // An empty id short-circuits to false before any preference or cache lookup.
        boolean notSkipped = !TextUtils.isEmpty(adId) && isOutOfFailInterval(context, adId, scenesId);
        LogUtils.logParts("jdoe", "MoPubMainAdRequest id=", adId, " notSkipped=" + notSkipped);

        return notSkipped;
    }

    /**
     * 没有对应场景配置时不屏蔽；否则距离该广告id上一次失败的时间超过配置的不请求间隔时才不屏蔽
     */
    public static boolean isOutOfFailInterval(Context context, String adId, int scenesId) {
        AdRequestPolicy.FailureRecord failureRecord = AdCacheManager.getInstance(context).getFailureRecord(scenesId);

        boolean isOutOfFailInterval = true;
        if (failureRecord != null) {
            long notRequestInterval = DurationUtil.toMillis(failureRecord.getNotRequestInterval());
            LogUtils.logParts("adsdk_mopub", "MoPubRefreshFailure ", "isOutOfFailDuration", " notRequestInterval:" + notRequestInterval);
            // Math.abs also measures a failure time in the future by its distance. With a 30 min
            // interval and a failure stamped 10 min ahead, 10 is not over 30, so the id stays
            // blocked. The comparison is strict, so a gap exactly equal to the interval still
            // blocks.
            isOutOfFailInterval = Math.abs(System.currentTimeMillis() - MoPubRefreshFailure.getLastFailureTime(context, adId))
                    > notRequestInterval;
        }

        return isOutOfFailInterval;
    }

}
