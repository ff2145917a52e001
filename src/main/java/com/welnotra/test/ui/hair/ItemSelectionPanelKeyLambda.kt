package com.welnotra.test.ui.hair

/** Item key in ItemSelectionPanel: the item itself. */
internal object ItemSelectionPanelKeyLambda : Function2<Int, Pair<Int, String>, Any> {
  override fun invoke(index: Int, item: Pair<Int, String>): Any {
    // The whole pair is the key, so two items with equal number and text collide.
    return item;
  }
}
