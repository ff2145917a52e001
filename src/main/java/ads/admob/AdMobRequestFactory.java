/*
 * Builds an AdMob ad request whose network extras carry the under-age-of-consent tag and the
 * maximum content rating from the SDK parameters. buildAdRequest only attaches the Bundle that
 * buildExtras makes.
 */
package ads.admob;

import android.os.Bundle;
import android.text.TextUtils;

import adparams.AdSdkParams;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class AdMobRequestFactory {

    public static AdRequest.Builder buildAdRequest(AdSdkParams params, AdMobRequestFactory factory) {
        Bundle extras = AdMobRequestFactory.buildExtras(params, factory);
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        return builder;
    }

    public static Bundle buildExtras(AdSdkParams params, AdMobRequestFactory factory) {
        Bundle extras = new Bundle();
        int tagUnderAgeOfConsent = params.tagForUnderAge;
        // Only the value 1 sets the tag; any other value leaves the key out instead of sending
        // false.
        if (1 == tagUnderAgeOfConsent) {
            extras.putBoolean("tag_for_under_age_of_consent", true);
        }
        // A null or empty rating is left out, so no rating limit is sent.
        if (!TextUtils.isEmpty(params.maxAdContentRating)) {
            extras.putString("max_ad_content_rating", params.maxAdContentRating);
        }
        return extras;
    }


}
