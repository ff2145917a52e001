// Stand-in for the maker's ad SDK bean com.cs.bd.ad.http.bean.BaseModuleDataItemBean: one ad source
// of an ad module, as the SDK's ad configuration hands it out.
package com.cs.bd.ad.http.bean;

public class BaseModuleDataItemBean {
    private String adId;

    /** The ad network's id for this source (its ad unit or placement id). */
    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    private int moduleId;

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    private int virtualModuleId;

    public int getVirtualModuleId() {
        return virtualModuleId;
    }

    public void setVirtualModuleId(int virtualModuleId) {
        this.virtualModuleId = virtualModuleId;
    }

    private int onlineAdvType;

    public int getOnlineAdvType() {
        return onlineAdvType;
    }

    public void setOnlineAdvType(int onlineAdvType) {
        this.onlineAdvType = onlineAdvType;
    }

    private int advDataSource;

    public int getAdvDataSource() {
        return advDataSource;
    }

    public void setAdvDataSource(int advDataSource) {
        this.advDataSource = advDataSource;
    }
}
