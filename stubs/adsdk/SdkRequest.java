// Stand-in for the maker's ad SDK (not the SDK): one ad request for a module (virtual id).
package adsdk;

import android.content.Context;

import adevents.SdkEvents;

public class SdkRequest {
    final Context context;
    final int moduleId;
    final SdkEvents.Listener listener;
    final int adCount;
    final SourceFilter sourceFilter;
    final CustomAdLoader customLoader;

    public int getModuleId() {
        return moduleId;
    }

    public SdkEvents.Listener getListener() {
        return listener;
    }

    public SourceFilter getSourceFilter() {
        return sourceFilter;
    }

    public CustomAdLoader getCustomLoader() {
        return customLoader;
    }

    private SdkRequest(Builder b) {
        context = b.context;
        moduleId = b.moduleId;
        listener = b.listener;
        adCount = b.adCount;
        sourceFilter = b.sourceFilter;
        customLoader = b.customLoader;
    }

    public static class Builder {
        private final Context context;
        private final int moduleId;
        private final SdkEvents.Listener listener;
        private int adCount = 1;
        private SourceFilter sourceFilter;
        private CustomAdLoader customLoader;

        public Builder(Context context, int moduleId, String tabCategory, SdkEvents.Listener listener) {
            this.context = context;
            this.moduleId = moduleId;
            this.listener = listener;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setLoadIcon(boolean loadIcon) {
            return this;
        }

        public Builder setLoadBanner(boolean loadBanner) {
            return this;
        }

        public Builder setPreResolve(boolean preResolve) {
            return this;
        }

        public Builder setUseCache(boolean useCache) {
            return this;
        }

        public Builder setChannel(int channel) {
            return this;
        }

        public Builder setInstallDays(int installDays) {
            return this;
        }

        public Builder setUserType(int userType) {
            return this;
        }

        public Builder setSourceFilter(SourceFilter sourceFilter) {
            this.sourceFilter = sourceFilter;
            return this;
        }

        public Builder setCustomLoader(CustomAdLoader customLoader) {
            this.customLoader = customLoader;
            return this;
        }

        public SdkRequest build() {
            return new SdkRequest(this);
        }
    }
}
