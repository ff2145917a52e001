/*
 * Invoking it always passes true to callback, which must be assigned first.
 */
package com.welnotra.test.common.ad

internal class ConsentInfoUpdateLambda3 : Function0<Unit> {
    lateinit var callback: (result: Boolean) -> Unit

    override fun invoke() {
        callback.invoke(true)
    }
}
