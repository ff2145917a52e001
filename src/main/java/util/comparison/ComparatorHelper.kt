package util.comparison

/**
 * Generic comparison utilities for multi-field comparison with null support.
 *
 * ```kotlin
 * // Compare by multiple fields
 * val comparator = ComparatorHelper.comparatorOf(
 *     { user: User -> user.name },
 *     { user: User -> user.age }
 * )
 *
 * // Use for sorting
 * val sorted = list.sortedWith(comparator)
 * ```
 */
open class ComparatorHelper {
    companion object {
        /**
         * Creates a comparator that compares objects by multiple selector functions.
         * Comparison stops at the first non-zero result.
         *
         * @param selectors Functions that extract comparable values from objects.
         * @param T Type of objects being compared.
         * @return Comparator comparing by all selectors in order.
         */
        fun <T> comparatorOf(vararg selectors: (T) -> Comparable<*>): Comparator<T> {
            // At least one selector is required; with none, require throws
            // IllegalArgumentException.
            require(selectors.isNotEmpty())

            return Comparator { a: T, b: T ->
                compareBySelectors(a, b, selectors)
            }
        }

        /**
         * Compares two objects using selector functions; returns on first non-zero field diff.
         */
        private fun <T> compareBySelectors(
            a: T,
            b: T,
            selectors: Array<out (T) -> Comparable<*>>
        ): Int {
            // Selectors are tried in order, so a later selector only breaks ties left by earlier
            // ones.
            for (selector in selectors) {
                val valA = selector(a)
                val valB = selector(b)
                // If a selector yields values of different types for a and b, compareTo can throw
                // ClassCastException.
                val result = compareNullsFirst(valA, valB)
                if (result != 0) {
                    return result
                }
            }
            return 0
        }

        /**
         * Natural ordering comparator for comparable types.
         *
         * @param T Comparable type.
         * @return Comparator in ascending natural order.
         */
        fun <T : Comparable<T>> naturalOrder(): Comparator<T> {
            // Kotlin's natural-order comparator, one shared instance for every T.
            return kotlin.comparisons.naturalOrder<T>()
        }

        /**
         * Compares two comparable values, handling null safely.
         * Null sorts before non-null (nullsFirst semantics).
         */
        @Suppress("UNCHECKED_CAST")
        fun <T : Comparable<*>> compareNullsFirst(a: T?, b: T?): Int {
            // Same instance or both null - they're equal
            if (a === b) return 0

            // a is null, b is not - a comes first
            if (a == null) return -1

            // b is null, a is not - b comes first
            if (b == null) return 1

            // Both non-null - use their natural ordering
            return (a as Comparable<Any>).compareTo(b)
        }
    }
}
