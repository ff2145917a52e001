package com.welnotra.test.ui.hair

/** Maps an item index to the key of that item for itemsIndexed. */
class ItemsIndexedKeyLambda(
  private val key: Function2<Int, Any?, Any>,
  private val items: List<Any?>,
) : Function1<Int, Any> {
  override fun invoke(index: Int): Any {
    // Throws IndexOutOfBoundsException when the index is outside the items list.
    return key.invoke(index, items[index])
  }
}
