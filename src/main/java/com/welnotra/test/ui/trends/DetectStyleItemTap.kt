/*
 * Listens for taps on one style list item and, on each tap, hands the item found at index in items
 * to onItemClick when that callback is non-null.
 */
package com.welnotra.test.ui.trends

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean

suspend fun PointerInputScope.detectStyleItemTap(
    onItemClick: ((ExtraStyleBean) -> Unit)?,
    items: List<ExtraStyleBean>,
    index: Int
) {
    detectTapGestures(onTap = StyleItemTapCallback(onItemClick, items, index))
}
