/*
 * Singleton callback that does nothing when invoked, for a drawer setting entry.
 */
package com.welnotra.test.ui.home

object DrawerSettingEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
