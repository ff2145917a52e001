/*
 * Gives every valid index a null content type, while an out-of-range index still throws from the
 * list lookup.
 */
package com.welnotra.test.ui.trends

import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean

// itemsIndexed 的 contentType：读取条目后返回 null（不指定类型）
class ItemsIndexedContentType(
    private val items: List<ExtraStyleBean>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = items[index].let { null }
}
