// Stand-in for the maker's ad SDK (not the SDK): the ads an outer loader hands back, by placement.
package k2;

import java.util.ArrayList;
import java.util.List;

public class AdEntryList {
    private final List<Source> sources = new ArrayList<>();

    public void add(String placementId, List<?> ads) {
        for (Object ad : ads) sources.add(new Source(placementId, ad));
    }

    public List<Source> getSources() {
        return sources;
    }

    /** The ad objects, in the order they were added. */
    public List<Object> getAdViewList() {
        List<Object> ads = new ArrayList<>();
        for (Source source : sources) ads.add(source.getAd());
        return ads;
    }

    public static class Source {
        private final String placementId;
        private final Object ad;

        Source(String placementId, Object ad) {
            this.placementId = placementId;
            this.ad = ad;
        }

        public String getPlacementId() {
            return placementId;
        }

        public Object getAd() {
            return ad;
        }
    }
}
