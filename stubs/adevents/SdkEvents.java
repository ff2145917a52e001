// Stand-in for the maker's ad SDK (not the SDK): the events a request reports to its caller.
package adevents;

import adsdk.AdModuleInfo;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;

public final class SdkEvents {
    private SdkEvents() {
    }

    public interface Listener {
        void onAdRequest(BaseModuleDataItemBean bean);

        void onAdRevenueFetched(Object revenue);

        void onAdClosed(Object ad);

        void onAdClicked(Object ad);

        void onAdShowed(Object ad);

        void onAdInfoFinish(boolean isCache, AdModuleInfo moduleInfo);

        void onAdImageFinish(Object ad);

        void onVideoPlayFinish(Object ad);

        void onRewardVerify(Object ad);

        void onAdFail(int errorCode);
    }
}
