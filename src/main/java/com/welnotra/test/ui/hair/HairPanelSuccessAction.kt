package com.welnotra.test.ui.hair

/** Callback from HairRoute that dismisses the dialog: the panel goes back to Success. */
internal class HairPanelSuccessAction(
  private val model: HairViewModel,
) : Function0<Unit> {
  /**
   * As a Function0 it can be passed anywhere a () -> Unit is expected.
   */
  override fun invoke() {
    // Sets the state on each call, even if it is already Success.
    model.setUiState(HairPanelState.Success)
  }
}
