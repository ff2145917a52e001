/*
 * Gives one fixed 30-second ad timeout, whatever config is passed, including null.
 */
package ads.admob;

public abstract class AdTimeoutConfig {
    private static final long DEFAULT_AD_TIMEOUT_MS = 1000 * 30L;
    public static long getTimeoutMillis(AdTimeoutConfig config) {
        return DEFAULT_AD_TIMEOUT_MS;
    }
}
