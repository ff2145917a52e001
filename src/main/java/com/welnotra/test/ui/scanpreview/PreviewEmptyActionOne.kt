/*
 * A no-op, no-argument callback, visible only within this file.
 */
package com.welnotra.test.ui.scanpreview

private object PreviewEmptyActionOne : () -> Unit {
    override fun invoke() {}
}
