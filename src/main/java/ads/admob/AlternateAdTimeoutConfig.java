/*
 * Concrete subtype of AdTimeoutConfig that adds nothing, so its timeout stays 30 seconds.
 */
package ads.admob;

public class AlternateAdTimeoutConfig extends AdTimeoutConfig {
}
