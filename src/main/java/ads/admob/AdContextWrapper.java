/*
 * Chooses which Context ad code should use: a wrapper that weakly holds an Activity can hand out
 * that Activity instead of itself, but only when the subclass allows it.
 */
package ads.admob;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.cs.bd.commerce.util.LogUtils;

import java.lang.ref.WeakReference;

public abstract class AdContextWrapper extends ContextWrapper {
    /**
     * Because the reference is weak, it does not stop the Activity from being collected, so get
     * can return null at any time.
     */
    public WeakReference<Activity> activityRef;

    protected AdContextWrapper() {
        // Starts with no base context; activityRef is also unset, so getActivity gives null until
        // a caller assigns it.
        super(null);
    }

    /**
     * An Activity comes back as is; a wrapper yields its live Activity or else itself; any other
     * context, null included, passes through unchanged.
     */
    public static Context unwrapActivity(Context context) {
        Context adContext;
        if (context instanceof Activity) {
            adContext = context;
        } else if (context instanceof AdContextWrapper) {
            Activity activity = ((AdContextWrapper) context).getActivity();
            adContext = activity != null ? activity : context;
        } else {
            adContext = context;
        }
        return adContext;
    }

    public abstract boolean shouldUseActivity();

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public Context getAdContext() {
        Activity activity = this.getActivity();
        // The subclass must opt in and the weak reference must still be live; otherwise the
        // wrapper itself is returned.
        if (shouldUseActivity() && activity != null) {
            LogUtils.logWithTag("Ad_SDK", "SdkAdContext return activity");
            return activity;
        }
        return this;
    }
}
