/*
 * Callback that forwards each invocation to HomeViewModel.switchGender with no arguments.
 */
package com.welnotra.test.ui.home

class SwitchGenderAction(private val viewModel: HomeViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.switchGender()
    }
}
