package com.welnotra.test.ui.hair

/** Item key in ItemSelectionPanel: the item itself. */
internal object ItemSelectionPanelKeyLambda : Function2<Int, Pair<Int, String>, Any> {
  override fun invoke(index: Int, item: Pair<Int, String>): Any {
    // The whole pair is the key, so two items with equal number and text collide.
    return item
  }
}

/** Item content type in ItemSelectionPanel: one type for all items. */
internal class ItemSelectionPanelContentTypeLambda(
    val items: List<*>,
) : (Int) -> Any? {
    // Reads the item but always yields no value
    override fun invoke(index: Int): Any? {
        // Indexing still throws for an out-of-range position even though the result is discarded.
        items[index]
        return null
    }
}
