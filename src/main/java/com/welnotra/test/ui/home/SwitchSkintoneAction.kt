/*
 * Callback that forwards each invocation to HomeViewModel.switchSkintone with no arguments.
 */
package com.welnotra.test.ui.home

class SwitchSkintoneAction(private val viewModel: HomeViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.switchSkintone()
    }
}
