/*
 * Singleton (Int) -> Unit callback that ignores the index it receives.
 */
package com.welnotra.test.ui.home

object HomeBottomBarPreviewAction : (Int) -> Unit {
    override fun invoke(it: Int) = Unit
}
