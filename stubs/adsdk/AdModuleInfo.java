// Stand-in for the maker's ad SDK (not the SDK): a loaded module, its source item and its ads.
package adsdk;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import k2.AdEntryList;

public class AdModuleInfo {
    private final BaseModuleDataItemBean moduleDataItemBean;
    private final AdEntryList entryList;

    public AdModuleInfo(BaseModuleDataItemBean moduleDataItemBean, AdEntryList entryList) {
        this.moduleDataItemBean = moduleDataItemBean;
        this.entryList = entryList;
    }

    public BaseModuleDataItemBean getModuleDataItemBean() {
        return moduleDataItemBean;
    }

    public BaseModuleDataItemBean getAdItem() {
        return moduleDataItemBean;
    }

    public AdEntryList getEntryList() {
        return entryList;
    }

    public AdEntryList getSdkAdSourceAdInfoBean() {
        return entryList;
    }
}
