package util.comparison

/**
 * Min-max utilities for primitive numeric types.
 *
 * ```kotlin
 * MinMaxUtils.maxInt(5, 10, 3, 8)  // Returns: 10
 *
 * MinMaxUtils.maxInt(5, 10)        // Returns: 10
 *
 * MinMaxUtils.minFloat(2.5f, 1.0f, 3.7f)  // Returns: 1.0f
 * ```
 */
open class MinMaxUtils : ComparatorHelper() {
    companion object {
        /**
         * Returns the maximum of [value] and the vararg parameters.
         *
         * @param other Additional values to compare.
         * @return The maximum value.
         */
        fun maxInt(value: Int, vararg other: Int): Int {
            // With no extra values, value itself is returned.
            var max = value
            for (item in other) {
                // Keeps the larger value, so maxInt(5, 10, 3, 8) goes 5, 10, 10, 10.
                max = max.coerceAtLeast(item)
            }
            return max
        }

        /**
         * Returns the minimum of [value] and the vararg parameters.
         *
         * @param other Additional values to compare.
         * @return The minimum value.
         */
        fun minFloat(value: Float, vararg other: Float): Float {
            var min = value
            for (item in other) {
                // minOf on Float returns NaN if either argument is NaN, so one NaN makes the
                // result NaN.
                min = minOf(min, item)
            }
            return min
        }

        /**
         * Returns the maximum of [value] and the vararg parameters.
         *
         * @param other Additional values to compare.
         * @return The maximum value.
         */
        fun maxFloat(value: Float, vararg other: Float): Float {
            var max = value
            for (item in other) {
                // maxOf also propagates NaN, and maxOf(-0.0f, 0.0f) is 0.0f.
                max = maxOf(max, item)
            }
            return max
        }
    }
}
