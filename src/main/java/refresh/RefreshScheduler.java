package refresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cs.bd.commerce.util.AlarmHelper;

import java.util.Random;

/**
 * Delivers an alarm carrying its id after a delay: the one given, or, for a negative one, a random
 * delay between the minimum and the maximum. A repeating alarm is scheduled again after each delivery.
 */
public class RefreshScheduler {
    /** The party a scheduler refreshes for. */
    public interface RefreshListener {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final int id;
    private final long min;
    private final long max;
    private final RefreshListener refreshListener;

    public RefreshScheduler(Context context, int id, long min, long max, RefreshListener refreshListener) {
        this.id = id;
        this.min = min;
        this.max = max;
        this.refreshListener = refreshListener;
    }

    public void schedule(long intervalTime, final boolean repeat, final AlarmHelper.OnAlarmListener listener) {
        // Only one alarm is pending per scheduler. The handler is private, so clearing it touches
        // only its own callbacks.
        cancel();
        // A negative interval picks a random delay in milliseconds from min up to but not
        // including max. For example, min 1000 and max 5000 give 1000 to 4999.
        long delay = intervalTime >= 0 ? intervalTime : min + (long) (random.nextDouble() * (max - min));
        handler.postDelayed(() -> {
            // The next alarm is set before the listener runs, so the listener can call cancel() to
            // stop repeats. Repeats always use a random delay.
            if (repeat) schedule(-1, true, listener);
            listener.onAlarm(id);
        }, delay);
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
