package app.transition

import android.graphics.drawable.Drawable
import coil.target.Target

/**
 * A [Target] that exposes its current drawable to a [Transition].
 */
interface TransitionTarget : Target {

    /** The [Drawable] that will be replaced by the animation. */
    val drawable: Drawable?
}
