package ads.mopub;

import android.content.Context;

import com.cs.bd.commerce.util.LogUtils;

import config.RefreshConfig;
import refresh.RefreshScheduler;

/**
 * Ad refresh driven by a scheduler that picks its delay from a window around an interval the
 * subclass supplies.
 */
public abstract class MoPubAutoRefresh implements MoPubRefreshable {
    public final Context context;
    public final RefreshConfig refreshConfig;
    public RefreshScheduler scheduler;
    public final long refreshInterval;
    public final int refreshId;
    public boolean enabled;
    public boolean refreshImmediately = false;

    public MoPubAutoRefresh(Context context, RefreshConfig refreshConfig) {
        this.refreshConfig = refreshConfig;
        this.refreshImmediately = refreshConfig.isRefreshImmediately();
        this.context = context;
        // This calls into the subclass before the subclass's own fields are set, so
        // computeInterval must not rely on them.
        this.refreshInterval = computeInterval();
        // Used as the alarm action id; onAlarm ignores any alarm carrying a different id.
        this.refreshId = hashCode();
        this.enabled = true;

        // The window is plus or minus half the interval, e.g. an interval of 60000 gives a minimum
        // of 30000 and a maximum of 90000.
        final long half = refreshInterval / 2;
        final long min = refreshInterval - half;
        final long max = refreshInterval + half;

        onIntervalsComputed(refreshInterval, min, max);
        // The scheduler has to exist before scheduleRefresh runs, because that method reads it
        // through getScheduler.
        this.scheduler = new RefreshScheduler(this.context, getRefreshId(), min, max, createRefreshListener());
        scheduleRefresh();
    }

    @Override
    public final void onAlarm(final int action) {
        // Several refreshers can share the alarm mechanism, so only an alarm carrying this
        // object's id starts a refresh.
        if (getRefreshId() == action) {
            LogUtils.info("adsdk_mopub", "MoPubAutoRefresh onAlarm startRefresh");
            onRefresh();
        }
    }

    @Override
    public void destroy() {
        cancelRefresh();
    }

    public int getRefreshId() {
        return refreshId;
    }

    /**
     * Implemented in subclasses to create {@link RefreshScheduler.RefreshListener}.
     *
     * @return A new {@link RefreshScheduler.RefreshListener}.
     */
    public abstract RefreshScheduler.RefreshListener createRefreshListener();

    /**
     * Hook to allow subclasses to react to interval calculations. This callback is called in the
     * {@link MoPubAutoRefresh} constructor.
     *
     * @param refreshInterval The base ad refresh interval.
     * @param minInterval     The minimum interval used when scheduling ad refresh intervals.
     * @param maxInterval     The maximum interval used when scheduling ad refresh intervals.
     */
    public abstract void onIntervalsComputed(long refreshInterval, long minInterval, long maxInterval);

    /**
     * Handles what to do when a refresh is initiated.
     */
    public abstract void onRefresh();

    /**
     * Computes the fixed refresh time.
     *
     * @return The refresh interval.
     */
    public abstract long computeInterval();

    /**
     * Gets the Context.
     *
     * @return The Context.
     */
    public Context getContext() {
        return context;
    }

    public final void scheduleRefresh() {
        LogUtils.debug("adsdk_mopub", "MoPubAutoRefresh mRefreshImdiately:" + refreshImmediately);

        // -1 is passed through to the scheduler unchanged; only the refresh-immediately setting
        // turns it into 0.
        long intervalTime = -1;
        if (refreshImmediately) {
            intervalTime = 0;
        }

        LogUtils.debug("adsdk_mopub", "MoPubAutoRefresh intervalTime:" + intervalTime);
        getScheduler().schedule(intervalTime, true, this);
    }

    public final void cancelRefresh() {
        getScheduler().cancel();
    }

    public final RefreshScheduler getScheduler() {
        return scheduler;
    }

    /**
     * Sets the refresh scheduler to a new state of enabled or disabled.
     *
     * @param enabledState {@code true} if auto refresh should be scheduling new refreshes.
     *                     {@code false} if scheduled refreshes should be cancelled.
     */
    synchronized public void setEnabled(final boolean enabledState) {
        // Only an actual change does anything, so repeated calls with the same state neither
        // reschedule nor cancel again.
        if (enabled != enabledState) {
            enabled = enabledState;

            if (enabled) {
                scheduleRefresh();
            } else {
                cancelRefresh();
            }
        }
    }
}
