/*
 * Keeps a weak handle to the activity most recently created or resumed, so other code can reach
 * the foreground activity without keeping it alive. Creation and resumption each replace the
 * handle, while destruction only lowers a counter of live activities.
 */
package app.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

object ActivityTracker : Application.ActivityLifecycleCallbacks {

    private var currentActivity: WeakReference<Activity>? = null

    /**
     * Null before any activity has been tracked, or once the referenced activity has been
     * collected.
     */
    fun getCurrentActivity(): Activity? {
        return currentActivity?.get()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (null != getCurrentActivity()) {
            currentActivity?.clear()
        }

        currentActivity = WeakReference(activity)
        activityCount++
    }

    private var activityCount = 0

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        if (null == getCurrentActivity()) {
            currentActivity = WeakReference(activity)
        } else if (currentActivity?.get() != activity) {
            currentActivity?.clear()
            currentActivity = WeakReference(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        activityCount--
    }

}
