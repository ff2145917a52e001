/*
 * A page callback that does nothing, for parameters that require an (Int) -> Unit.
 */
package com.welnotra.test.ui.scanresult

internal object HairStylePreviewNoOp : (Int) -> Unit {
    override fun invoke(page: Int) = Unit
}
