/*
 * Shows native heap usage in megabytes as a translucent overlay on an activity's decor view. A
 * message that keeps rescheduling itself on a private worker thread reads the heap, and the new
 * text is posted back to the view's own thread. Attaching the view starts that loop and detaching
 * stops it; a later attach replaces the thread if a detach had quit it. The companion adds at most
 * one overlay per decor view, and a registered lifecycle callback does this each time an
 * AppCompatActivity starts.
 */
package memory.monitor

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Debug
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children

/**
 * Native heap memory usage overlay view.
 * Polls Debug.getNativeHeapSize() at 500ms intervals on a background thread.
 * Displays current usage and delta from baseline.
 * Auto-attaches to Activity via Application lifecycle callbacks.
 */
class MemoryUsageView(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), Handler.Callback {

    private val usageView = TextView(context)
    /**
     * Started at construction, so a live handler exists before the first attach.
     */
    private var workerThread = HandlerThread("MemoryCheck").apply { start() }
    private var handler = Handler(workerThread.looper, this)
    /**
     * Zero means unset, and the first reading becomes the baseline; a first reading of 0 MB leaves
     * it unset, so the next nonzero reading becomes the baseline instead.
     */
    private var heapBaseline = 0L

    init {
        addView(usageView, LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
        usageView.apply {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            setTextColor(Color.BLACK)
            setPadding(30, 30, 30, 30)
        }
        layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
        }
        setBackgroundColor(Color.parseColor("#88ffffff"))
        requestLayout()
    }

    @SuppressLint("SetTextI18n")
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == MEMORY_CHECK_INTERVAL_MSG) {
            val nativeHeapSize = Debug.getNativeHeapSize()
            // Integer division truncates: 52,428,800 bytes gives 50, while 1,048,575 bytes gives
            // 0.
            val mb = nativeHeapSize / 1024 / 1024
            if (heapBaseline == 0L) heapBaseline = mb
            val delta = mb - heapBaseline
            // The sign is written out explicitly, so a drop from a 50 MB baseline to 48 shows -2mb
            // rather than +-2mb.
            val usageText = if (delta >= 0) {
                "NativeHeap:${mb}mb, +${delta}mb"
            } else {
                "NativeHeap:${mb}mb, -${-delta}mb"
            }
            // This runs on the worker thread, so the TextView is only touched through post on the
            // view's thread.
            post { usageView.text = usageText }
            // Rescheduling here keeps the loop running until removeCallbacksAndMessages clears the
            // pending message.
            handler.sendEmptyMessageDelayed(MEMORY_CHECK_INTERVAL_MSG, 500)
            return true
        }
        // Other message codes are consumed without doing anything.
        return true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Dropping any pending check first keeps repeated attaches from starting parallel polling
        // loops.
        handler.removeCallbacksAndMessages(null)
        // A detach quits the worker thread, whose handler then refuses messages: a new attach
        // starts a new thread.
        if (!handler.sendEmptyMessage(MEMORY_CHECK_INTERVAL_MSG)) {
            workerThread = HandlerThread("MemoryCheck").apply { start() }
            handler = Handler(workerThread.looper, this)
            handler.sendEmptyMessage(MEMORY_CHECK_INTERVAL_MSG)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacksAndMessages(null)
        // The field keeps pointing at the quit thread until the next attach replaces it.
        workerThread.quit()
    }

    companion object {
        /**
         * This is the only message code the handler acts on.
         */
        private const val MEMORY_CHECK_INTERVAL_MSG = 1078452

        /** Attaches a MemoryUsageView overlay to the given Activity. */
        fun attachToActivity(activity: AppCompatActivity) {
            val decorView = activity.window.decorView as FrameLayout
            // The duplicate check and addView are deferred to the decor view's message queue
            // instead of running inside the lifecycle callback.
            decorView.post {
                attachIfMissing(decorView, activity)
            }
        }

        private fun attachIfMissing(decorView: FrameLayout, activity: AppCompatActivity) {
            // This return leaves attachIfMissing itself, because forEach is inline, so no second
            // overlay is added.
            decorView.children.forEach { if (it is MemoryUsageView) return }
            // The new view carries the layout params set in init: wrap-content size, vertically
            // centered at the end edge.
            decorView.addView(MemoryUsageView(activity))
        }

        /** Registers an Application-level callback to auto-attach to every Activity. */
        fun registerLifecycle(app: Application) {
            // Each call registers another callback instance; because attachIfMissing runs for each
            // one, a decor view still ends up with a single overlay.
            app.registerActivityLifecycleCallbacks(ActivityAttachCallbacks())
        }

        private class ActivityAttachCallbacks : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {
                // Other activity types are skipped because attachToActivity only accepts
                // AppCompatActivity.
                if (activity is AppCompatActivity) {
                    attachToActivity(activity)
                }
            }

            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        }
    }
}
