/*
 * Singleton (Int) -> Unit callback that ignores the index it receives.
 */
package com.welnotra.test.ui.home

object HomeBottomBarLongPreviewAction : (Int) -> Unit {
    override fun invoke(it: Int) = Unit
}
