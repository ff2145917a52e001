/*
 * Passes items[index] to onItemClick on each tap, ignoring the position; with a null onItemClick
 * the list is never read.
 */
package com.welnotra.test.ui.trends

import androidx.compose.ui.geometry.Offset
import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean

class StyleItemTapCallback(
    private val onItemClick: ((ExtraStyleBean) -> Unit)?,
    private val items: List<ExtraStyleBean>,
    private val index: Int
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onItemClick?.invoke(items[index])
    }
}
