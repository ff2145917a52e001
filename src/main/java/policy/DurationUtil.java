package policy;

import java.util.concurrent.TimeUnit;

public final class DurationUtil {
    private DurationUtil() {
    }

    /** A policy duration, in seconds, as milliseconds. */
    public static long toMillis(long seconds) {
        // For example, 90 gives 90000. Values too large for milliseconds stop at Long.MAX_VALUE
        // instead of overflowing.
        return TimeUnit.SECONDS.toMillis(seconds);
    }
}
