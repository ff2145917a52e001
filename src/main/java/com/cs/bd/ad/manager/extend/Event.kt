/*
 * Hands its content out once; after the first getContentIfNotHandled call, later calls return
 * null.
 */
package com.cs.bd.ad.manager.extend

open class Event<T> {
    var content: T? = null
    var hasBeenHandled = false

    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) { null } else { hasBeenHandled = true; content }
    }
}
