// Stand-in for the maker's ad SDK (not the SDK): the custom-loader hook. The SDK fills in the
// source it picked (position, placement, source item) and calls load; the app answers through the
// callback.
package adsdk;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import k2.AdEntryList;

public abstract class CustomAdLoader {
    int adPosition;
    String placementId;
    BaseModuleDataItemBean adSourceInfo;

    /** Called by the SDK before load with the source it picked. */
    public final void setSource(int adPosition, String placementId, BaseModuleDataItemBean adSourceInfo) {
        this.adPosition = adPosition;
        this.placementId = placementId;
        this.adSourceInfo = adSourceInfo;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public String getPlacementId() {
        return placementId;
    }

    public BaseModuleDataItemBean getAdSourceInfo() {
        return adSourceInfo;
    }

    public abstract long timeoutMillis();

    public abstract void load(AdLoadCallback callback);

    public interface AdLoadCallback {
        void onLoaded(AdEntryList ads);

        void onFailed(int code);

        void onAdClicked(String placementId);
    }
}
