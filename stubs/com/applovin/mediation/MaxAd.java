// Stand-in for AppLovin MAX's MaxAd (com.applovin.mediation): the ad a load hands to the listeners.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    MaxAdFormat getFormat();

    String getNetworkName();

    String getNetworkPlacement();

    String getPlacement();

    double getRevenue();

    String getRevenuePrecision();

    String getDspName();
}
