// Stand-in for the maker's ad SDK request parameters (adparams.AdSdkParams): the settings one ad
// request is made with.
package adparams;

public class AdSdkParams {
    /** 1 tags the request as for a user under the age of consent. */
    public int tagForUnderAge;
    /** The highest content rating of ads to serve, or null for any. */
    public String maxAdContentRating;
}
