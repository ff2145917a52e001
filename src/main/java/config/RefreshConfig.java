package config;

/**
 * How an ad refreshes: at once when scheduled, or after a delay from the scheduler's window.
 */
public class RefreshConfig {
    /**
     * Fixed at construction. False leaves the delay to the scheduler's window.
     */
    private final boolean refreshImmediately;

    public RefreshConfig(boolean refreshImmediately) {
        this.refreshImmediately = refreshImmediately;
    }

    public boolean isRefreshImmediately() {
        return refreshImmediately;
    }
}
