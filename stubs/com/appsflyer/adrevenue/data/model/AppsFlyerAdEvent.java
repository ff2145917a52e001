// Part of the AppsFlyer ad revenue stand-in: one ad event.
package com.appsflyer.adrevenue.data.model;

import java.util.Map;

public class AppsFlyerAdEvent {
    private final String actionName;
    private final String eventType;
    private final Map<String, Object> payload;

    public AppsFlyerAdEvent(String actionName, String eventType, Map<String, Object> payload) {
        this.actionName = actionName;
        this.eventType = eventType;
        this.payload = payload;
    }

    public String getAdNetworkActionName() {
        return actionName;
    }

    public String getAdNetworkEventType() {
        return eventType;
    }

    public Map<String, Object> getAdNetworkPayload() {
        return payload;
    }
}
