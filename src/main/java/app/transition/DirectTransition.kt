package app.transition

import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult

/** A [app.transition.Transition] that sets the [app.transition.TransitionTarget]'s drawable immediately. */
class DirectTransition(
    private val target: TransitionTarget,
    private val request: ImageResult,
) : Transition {

    override fun apply() {
        // Any other ImageResult subtype is ignored, and the target keeps its current drawable.
        when (request) {
            is SuccessResult -> target.onSuccess(request.drawable)
            is ErrorResult -> target.onError(request.drawable)
        }
    }

    class DirectFactory : Transition.TransitionFactory {
        override fun create(target: TransitionTarget, request: ImageResult): Transition =
            DirectTransition(target, request)

        /**
         * DirectFactory holds no state, so all instances compare equal and share one hash code.
         */
        override fun equals(other: Any?) = other is DirectFactory

        override fun hashCode() = DirectFactory::class.java.hashCode()
    }
}
