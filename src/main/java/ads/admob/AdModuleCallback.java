/*
 * Receives ad lifecycle events (request, load, failure, click and close), each with the SDK
 * parameters, the module data bean and the per-item stat record.
 */
package ads.admob;

import adloader.AdLoader;
import adparams.AdSdkParams;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;

public interface AdModuleCallback {

    void onAdRequested(AdSdkParams config, BaseModuleDataItemBean baseBean,
                       AdLoader.ItemStat itemStat);

    void onAdLoaded(AdSdkParams config, BaseModuleDataItemBean baseBean,
                    AdLoader.ItemStat itemStat);

    /**
     * Failure carries no error detail beyond these three arguments.
     */
    void onAdFailed(AdSdkParams config, BaseModuleDataItemBean baseBean,
                    AdLoader.ItemStat itemStat);

    void onAdClicked(AdSdkParams config, BaseModuleDataItemBean baseBean,
                     AdLoader.ItemStat itemStat);

    void onAdClosed(AdSdkParams config, BaseModuleDataItemBean baseBean,
                    AdLoader.ItemStat itemStat);
}
