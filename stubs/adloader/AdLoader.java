// Stand-in for the maker's ad SDK loader (adloader.AdLoader): here only its per-load statistics.
package adloader;

public class AdLoader {
    /** The statistics of one ad source load. */
    public static class ItemStat {
    }
}
