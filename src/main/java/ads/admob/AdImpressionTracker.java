/*
 * Reports a paid ad impression to Firebase Analytics as an "ad_impression" event and writes the
 * same fields to the log. The revenue arrives in micros and is turned into a currency amount
 * before sending. The response's mediation adapter class name is mapped to a short network name,
 * and AdMob is used when no name matches.
 */
package ads.admob;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cs.bd.commerce.util.LogUtils;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AdImpressionTracker {

    @SuppressLint("MissingPermission")
    public static void logImpressionEvent(Context context, String adUnitId, String format,
                                          AdValue adValue, ResponseInfo responseInfo) {
        // For example, 1,500,000 micros becomes 1.5 in the currency given by getCurrencyCode.
        double revenueMicros = adValue.getValueMicros();
        double revenue = revenueMicros / 1000000.0; // converts into real currency amount.
        String adapterClassName = responseInfo.getMediationAdapterClassName();
        // A null, empty or unmatched adapter name is reported as AdMob.
        String source = resolveAdSource(adapterClassName, "AdMob");

        Bundle bundle = new Bundle();
        bundle.putString("ad_platform", "AdMob");
        bundle.putString("ad_source", source);
        bundle.putString("ad_format", format);
        bundle.putString("ad_unit_name", adUnitId);
        bundle.putString("currency", adValue.getCurrencyCode());
        // Sent as a number, such as 1.5.
        bundle.putDouble("value", revenue);
        // The precision type is sent as its int value in text form, not as a number.
        bundle.putString("precision", String.valueOf(adValue.getPrecisionType()));

        // The Firebase instance is looked up from the given context on each call.
        FirebaseAnalytics.getInstance(context).logEvent("ad_impression", bundle);

        LogUtils.log("logImpressionEvent: platform: AdMob, source: " + source + ", format: " + format
                + ", aid: " + adUnitId + ", currency: " + adValue.getCurrencyCode() + ", value: " + revenue
                + ", precision: " + adValue.getPrecisionType());
    }

    /**
     * Matching is by prefix of the class's simple name and in this order, and the first match
     * wins. For example, "com.google.ads.mediation.facebook.FacebookAdapter" gives "Facebook". An
     * unknown, null or empty name gives the fallback.
     */
    public static String resolveAdSource(String adapterClassName, final String fallback) {
        String source = null;
        // With no usable name, source stays null and the fallback is returned.
        if (!TextUtils.isEmpty(adapterClassName)) {
            // Keeps only the text after the last dot; a name with no dot stays whole, because
            // lastIndexOf gives -1 and substring then starts at 0.
            adapterClassName = adapterClassName.substring(adapterClassName.lastIndexOf('.') + 1);
            if (adapterClassName.startsWith("Facebook")) {
                source =  "Facebook";
            } else if (adapterClassName.startsWith("MoPub")) {
                source = "MoPub";
            } else if (adapterClassName.startsWith("InMobi")) {
                source = "InMobi";
            } else if (adapterClassName.startsWith("Applovin")) {
                source = "Applovin";
            } else if (adapterClassName.startsWith("Vungle")) {
                source = "Vungle";
            } else if (adapterClassName.startsWith("Unity")) {
                source = "Unity";
            } else if (adapterClassName.startsWith("AdMob")) {
                source = "AdMob";
            }
        }
        return source != null ? source : fallback;
    }
}
