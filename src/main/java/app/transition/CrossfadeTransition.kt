/*
 * Builds a Coil CrossfadeDrawable from the target's current drawable to the result's drawable and
 * hands it to the target's success or error callback. CrossfadeFactory decides for each result
 * whether to cross-fade or fall back to the default transition.
 */
package app.transition

import coil.decode.DataSource
import coil.drawable.CrossfadeDrawable
import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult

/**
 * A [app.transition.Transition] that animates between the [app.transition.TransitionTarget]'s current drawable
 * and the incoming result of an image request using a cross-fade animation.
 */
class CrossfadeTransition(
    private val target: TransitionTarget,
    private val result: ImageResult,
    val durationMillis: Int,
    val preferExactIntrinsicSize: Boolean,
) : Transition {

    init {
        // A zero or negative duration throws IllegalArgumentException at construction.
        require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    override fun apply() {
        // fadeStart is false only for a success whose placeholder was cached, so the start
        // drawable is not faded out in that case; the scale comes from the original request.
        val newDrawable = CrossfadeDrawable(
            start = target.drawable,
            end = result.drawable,
            scale = result.request.scale,
            durationMillis = durationMillis,
            fadeStart = result !is SuccessResult || !result.isPlaceholderCached,
            preferExactIntrinsicSize = preferExactIntrinsicSize
        )

        // The when has no else branch; a result that is neither SuccessResult nor ErrorResult
        // leaves the target untouched.
        when (result) {
            is SuccessResult -> target.onSuccess(newDrawable)
            is ErrorResult -> target.onError(newDrawable)
        }
    }

    /** A [Transition.TransitionFactory] that creates [CrossfadeTransition] instances. */
    class CrossfadeFactory(
        private val durationMillis: Int = 100,
        private val preferExactIntrinsicSize: Boolean = false,
    ) : Transition.TransitionFactory {

        init {
            require(durationMillis > 0) { "durationMillis must be > 0." }
        }

        override fun create(target: TransitionTarget, result: ImageResult): Transition {
            // Only successful results are animated.
            if (result !is SuccessResult) {
                // Error results and memory-cache hits go to the default factory, so they appear
                // without animation.
                return Transition.TransitionFactory.DEFAULT.create(target, result)
            }

            // Results served from the memory cache are not animated.
            if (result.dataSource == DataSource.MEMORY_CACHE) {
                return Transition.TransitionFactory.DEFAULT.create(target, result)
            }

            return CrossfadeTransition(target, result, durationMillis, preferExactIntrinsicSize)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is CrossfadeFactory &&
                durationMillis == other.durationMillis &&
                preferExactIntrinsicSize == other.preferExactIntrinsicSize
        }

        override fun hashCode(): Int {
            // Combines the same two fields that equals compares: with the defaults 100 and false,
            // 31 × 100 + 1237 = 4337.
            var result = durationMillis
            result = 31 * result + preferExactIntrinsicSize.hashCode()
            return result
        }
    }
}
