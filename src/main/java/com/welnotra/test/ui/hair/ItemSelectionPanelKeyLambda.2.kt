package com.welnotra.test.ui.hair

internal class ItemSelectionPanelKeyLambda(
    val items: List<*>,
) : (Int) -> Any? {
    // Reads the item but always yields no value
    override fun invoke(index: Int): Any? {
        // Indexing still throws for an out-of-range position even though the result is discarded.
        items[index]
        return null
    }
}
