/*
 * Logs each ad lifecycle stage under the Ad_SDK tag as a line such as "onAdLoaded adId=<id>", and
 * does nothing else; getInstance hands out one shared, stateless instance.
 */
package ads.admob;

import adloader.AdLoader;
import adparams.AdSdkParams;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.commerce.util.LogUtils;

/**
 * The callback used when none other is set: it logs each stage with the ad id.
 */
public class DefaultAdModuleCallback implements AdModuleCallback {
    /**
     * Holds no state, so this single instance can be passed to every ad request.
     */
    private static final DefaultAdModuleCallback INSTANCE = new DefaultAdModuleCallback();

    public static DefaultAdModuleCallback getInstance() {
        return INSTANCE;
    }

    /**
     * With a null bean the line is still written and ends in "adId=null", so no stage goes
     * unlogged.
     */
    private static void log(String stage, BaseModuleDataItemBean baseBean) {
        LogUtils.logWithTag("Ad_SDK", stage + " adId=" + (baseBean != null ? baseBean.getAdId() : null));
    }

    /**
     * Each stage passes only its own name and the bean; the params and item stats are not read.
     */
    @Override
    public void onAdRequested(AdSdkParams config, BaseModuleDataItemBean baseBean, AdLoader.ItemStat itemStat) {
        log("onAdRequested", baseBean);
    }

    @Override
    public void onAdLoaded(AdSdkParams config, BaseModuleDataItemBean baseBean, AdLoader.ItemStat itemStat) {
        log("onAdLoaded", baseBean);
    }

    @Override
    public void onAdFailed(AdSdkParams config, BaseModuleDataItemBean baseBean, AdLoader.ItemStat itemStat) {
        log("onAdFailed", baseBean);
    }

    @Override
    public void onAdClicked(AdSdkParams config, BaseModuleDataItemBean baseBean, AdLoader.ItemStat itemStat) {
        log("onAdClicked", baseBean);
    }

    @Override
    public void onAdClosed(AdSdkParams config, BaseModuleDataItemBean baseBean, AdLoader.ItemStat itemStat) {
        log("onAdClosed", baseBean);
    }
}
