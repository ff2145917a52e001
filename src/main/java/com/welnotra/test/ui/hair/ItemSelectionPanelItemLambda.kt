/*
 * Adapts an index-and-item content function into an index-only lambda over items.
 */
package com.welnotra.test.ui.hair

internal class ItemSelectionPanelItemLambda(
    val content: (Int, Any?) -> Any?,
    val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside items throws from the list lookup.
        return content.invoke(index, items[index])
    }
}
