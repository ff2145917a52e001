package ad.display

import android.app.Activity
import android.widget.FrameLayout

/**
 * Interface for ad objects that manage their own UI presentation.
 */
interface AdViewHost {
    /**
     * Listener passed to [setCloseListener].
     */
    interface CloseListener

    /**
     * Sets the listener for the ad being closed.
     */

    fun setCloseListener(closeListener: CloseListener);

    /**
     * Displays the ad using the specified [activity] and [container].
     *
     * @param activity The activity the ad is shown in.
     * @param container Layout container the ad is shown in.
     */
    fun show(activity: Activity,container: FrameLayout)
}
