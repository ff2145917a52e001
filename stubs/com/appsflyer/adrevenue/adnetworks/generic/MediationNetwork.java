// Part of the AppsFlyer ad revenue stand-in: the mediation networks it names.
package com.appsflyer.adrevenue.adnetworks.generic;

public enum MediationNetwork {
    googleadmob, applovinmax, customMediation
}
