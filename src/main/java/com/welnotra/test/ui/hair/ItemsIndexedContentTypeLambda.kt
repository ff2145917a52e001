package com.welnotra.test.ui.hair

/**
 * Тип контента элемента для itemsIndexed.
 *
 * Функция принимает один аргумент — индекс элемента, и возвращает
 * `null`, так как типы содержимого не различаются.
 */
class ItemsIndexedContentTypeLambda(
  private val items: List<Any?>,
) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? {
    // The lookup is kept only so an out-of-range index throws here, as it would in the item key
    // lambda.
    items.get(index)
    return null
  }
}
