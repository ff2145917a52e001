package com.welnotra.test.ui.hair

/**
 * Content type of an item for itemsIndexed.
 *
 * Takes one argument, the item's index, and returns
 * `null`, as the items' content types do not differ.
 */
class ItemsIndexedContentTypeLambda(
  private val items: List<Any?>,
) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? {
    // The lookup is kept only so an out-of-range index throws here, as it would in the item key
    // lambda.
    items[index]
    return null
  }
}
