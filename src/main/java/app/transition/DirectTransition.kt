/*
 * Sets the result's drawable on the target at once, on success or error, without animation;
 * DirectFactory creates one per result.
 */
package app.transition

import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult

/** A [app.transition.Transition] that sets the [app.transition.TransitionTarget]'s drawable immediately. */
class DirectTransition(
    private val target: TransitionTarget,
    private val result: ImageResult,
) : Transition {

    override fun apply() {
        when (result) {
            is SuccessResult -> target.onSuccess(result.drawable)
            is ErrorResult -> target.onError(result.drawable)
        }
    }

    class DirectFactory : Transition.TransitionFactory {
        override fun create(target: TransitionTarget, result: ImageResult): Transition =
            DirectTransition(target, result)

        /**
         * All DirectFactory instances are equal, and the class hash code keeps hashCode consistent
         * with that.
         */
        override fun equals(other: Any?) = other is DirectFactory

        override fun hashCode() = DirectFactory::class.java.hashCode()
    }
}
