/*
 * Turns an (index, item) content lambda into an index-only function; an index outside items throws
 * IndexOutOfBoundsException.
 */
package com.welnotra.test.ui.trends

import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean

class ItemsIndexedContent(
    private val content: (Int, ExtraStyleBean) -> Any,
    private val items: List<ExtraStyleBean>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = content(index, items[index])
}
