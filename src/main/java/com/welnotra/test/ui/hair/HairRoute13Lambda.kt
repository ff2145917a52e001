package com.welnotra.test.ui.hair

/** Callback from HairRoute that passes [HairEvent.Dismiss] to the view model. */
internal class HairRoute13Lambda(
  private val `$model`: HairViewModel,
) : Function0<Unit> {
  override fun invoke() {
    // Sends the event on each call, even if Dismiss has already been sent.
    `$model`.onEvent(HairEvent.Dismiss);
  }
}
