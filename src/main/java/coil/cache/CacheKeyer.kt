package coil.cache

import coil.request.Options

/**
 * Contravariant in T, so a keyer for a supertype serves subtypes.
 */
fun interface CacheKeyer<in T : Any> {

    /**
     * Create and return a cache key for [value].
     */
    fun key(value: T, options: Options): String
}
