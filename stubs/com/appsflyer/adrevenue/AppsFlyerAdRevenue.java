// Stand-in for AppsFlyer's ad revenue connector (not served): each logged revenue becomes an ad
// event handed to the listener the app registered, and is written to the Android log.
package com.appsflyer.adrevenue;

import android.app.Application;
import android.util.Log;

import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.appsflyer.adrevenue.data.model.AppsFlyerAdEvent;

import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public final class AppsFlyerAdRevenue {
    private static AppsFlyerAdRevenue instance;
    private final AdEventListener listener;

    private AppsFlyerAdRevenue(AdEventListener listener) {
        this.listener = listener;
    }

    public interface AdEventListener {
        void onAdEvent(AppsFlyerAdEvent event);
    }

    public static void initialize(AppsFlyerAdRevenue config) {
        instance = config;
    }

    public static void logAdRevenue(String monetizationNetwork, MediationNetwork mediationNetwork, Currency currency,
                                    double revenue, Map<String, String> extra) {
        Map<String, Object> payload = new HashMap<>(extra);
        payload.put("monetization_network", monetizationNetwork);
        payload.put("mediation_network", mediationNetwork.name());
        payload.put("currency", currency.getCurrencyCode());
        payload.put("revenue", revenue);
        Log.i("AppsFlyerAdRevenue", "ad revenue " + payload);
        if (instance != null && instance.listener != null) {
            instance.listener.onAdEvent(new AppsFlyerAdEvent("ad_revenue", "revenue", payload));
        }
    }

    public static class Builder {
        private AdEventListener listener;

        /**
         * The application is not kept; only the listener reaches the built connector.
         */
        public Builder(Application application) {
        }

        public Builder adEventListener(AdEventListener listener) {
            this.listener = listener;
            return this;
        }

        public AppsFlyerAdRevenue build() {
            return new AppsFlyerAdRevenue(listener);
        }
    }
}
