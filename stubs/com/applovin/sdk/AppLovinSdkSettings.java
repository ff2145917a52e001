// Stand-in for AppLovin's SDK settings (logging switches).
package com.applovin.sdk;

public class AppLovinSdkSettings {
    /**
     * Both switches are ignored here.
     */
    public void setVerboseLogging(boolean enabled) {
    }

    public void setCreativeDebuggerEnabled(boolean enabled) {
    }
}
