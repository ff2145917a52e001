/*
 * Returns the ad event callback supplied by DefaultAdModuleCallback.getInstance().
 */
package ads.admob;

public class AdCallbackProvider {

    public static AdModuleCallback getCallback() {
        return DefaultAdModuleCallback.getInstance();
    }
}
