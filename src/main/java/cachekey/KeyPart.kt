package cachekey

/** A part that WorkflowCacheControl puts in front of every cache key it builds. */
fun interface KeyPart {
    /**
     * This is a single-method fun interface, so a Kotlin lambda can stand in for it.
     */
    fun keyText(): String
}
