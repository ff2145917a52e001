/*
 * Uses the item itself as its key, so key equality follows ExtraStyleBean's equals.
 */
package com.welnotra.test.ui.trends

import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean

// itemsIndexed 的 key：以条目本身作为 key
object StyleItemKey : (Int, ExtraStyleBean) -> Any {
    override fun invoke(i: Int, item: ExtraStyleBean): Any = item
}
