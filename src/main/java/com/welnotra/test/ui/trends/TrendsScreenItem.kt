/*
 * Builds the header block of the trends list as a single lazy-list item: a top bar with a logo and
 * a gender icon, a spacer, then one StyleItemList for each non-empty group of styles. The
 * recommended list comes first under a localized title. Each entry of categories follows, in the
 * map's iteration order, with its key as the title. Every list shares onItemClick, and only the
 * recommended one gets true as its third argument.
 */
package com.welnotra.test.ui.trends

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean
import com.welnotra.R

/**
 * Content reads only these constructor values, so different output needs an instance built with
 * different lists or callbacks.
 */
class TrendsScreenItem(
    private val recommended: List<ExtraStyleBean>,
    private val onItemClick: (ExtraStyleBean) -> Unit,
    private val categories: Map<String, List<ExtraStyleBean>>,
    private val onTap: (() -> Unit)?,
    private val gender: String
) {

    @Composable
    fun LazyItemScope.Content() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .padding(
                        start = 28.dp,
                        end = 18.dp,
                        top = 33.dp,
                        bottom = 0.dp
                    )
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_loox),
                    contentDescription = "",
                    modifier = Modifier.size(
                        width = 95.dp,
                        height = 26.dp
                    ),
                    contentScale = ContentScale.FillWidth
                )
                // Gender icon; tapping it calls onTap
                Image(
                    painter = painterResource(id = when(gender) {
                        "man" -> R.drawable.ic_trend_male
                        "other" -> R.drawable.ic_trend_other
                        else -> R.drawable.ic_trend_female
                    }),
                    contentDescription = "",
                    modifier = Modifier.size(28.dp).pointerInput(Unit) {
                        detectTapGestures(onTap = {
                            onTap?.invoke()
                        })
                    },
                    contentScale = ContentScale.FillWidth
                )
            }
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(18.dp)
            )
            // An empty recommended list is skipped, so its title never appears without items.
            if (recommended.isNotEmpty()) {
                StyleItemList(
                    stringResource(id = R.string.reconmended),
                    recommended,
                    true,
                    onItemClick
                )
            }
            // For example, categories {"Short" to [], "Curly" to [a, b]} yields only a "Curly"
            // list, because empty groups are skipped.
            categories.forEach { (k, styles) ->
                if (styles.isNotEmpty()) {
                    StyleItemList(k, styles, false, onItemClick)
                }
            }
        }
    }

}
