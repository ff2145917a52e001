// Stand-in for the maker's ad SDK (not the SDK): the ad styles a request accepts.
package adsdk;

import java.util.HashSet;
import java.util.Set;

public class SourceFilter {
    private final Set<Integer> types;

    private SourceFilter(Set<Integer> types) {
        this.types = types;
    }

    public boolean isEmpty() {
        return types.isEmpty();
    }

    public static class Builder {
        private final Set<Integer> types = new HashSet<>();

        public Builder addAdType(int type) {
            types.add(type);
            return this;
        }

        public SourceFilter build() {
            return new SourceFilter(new HashSet<>(types));
        }
    }
}
