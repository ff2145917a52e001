/*
 * Runs a hook for activities whose class carries the MockPage annotation. register adds this
 * object to the application's lifecycle callbacks. On each activity creation it reads the
 * annotation, gets an interceptor (new, or cached per class when singleton is set) and calls
 * intercept. Only onActivityCreated does work.
 */
package app.mock

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.zalvilix.foundation.base.mock.MockPage

/**
 * 把 [MockPage] 标记的 Activity 自动拦截。
 *
 * 注册为 Application.ActivityLifecycleCallbacks，在 onActivityCreated 时检查该
 * Activity 类上的 MockPage 注解，如果命中则把 interceptor 实例化并调用。
 */
object MockPageLifecycle : Application.ActivityLifecycleCallbacks {

    /**
     * Keeps the callbacks from being added twice; once set, later register calls return early.
     */
    private var registered = false

    /** singleton 用的缓存。按 activity 类的 Class 找。 */
    private val singletonInterceptors = mutableMapOf<Class<Activity>, MockPageInterceptor>()

    fun register(app: Application, enabled: Boolean) {
        if (!enabled || registered) return
        registered = true
        app.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val annotation = activity.javaClass.getAnnotation(MockPage::class.java) ?: return
        // With singleton, the first creation of an activity class makes and caches its
        // interceptor, and later creations of that class reuse it, so the lookup never yields
        // null.
        val interceptorInstance = if (annotation.singleton && singletonInterceptors.containsKey(activity.javaClass)) {
            singletonInterceptors[activity.javaClass]
        } else {
            // newInstance needs the interceptor class to have an accessible no-argument
            // constructor, otherwise it throws.
            annotation.interceptor.java.newInstance().also {
                if (annotation.singleton) singletonInterceptors[activity.javaClass] = it
            }
        }
        interceptorInstance!!.intercept(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
