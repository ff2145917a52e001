/*
 * Draws single list items in two forms. PairItemContent draws a text label, and StyleItemContent
 * draws an extra style tile. Both read shared MutableState selection indices, so a tap that
 * changes them makes every item recompose with its new look. Taps arrive through pointerInput tap
 * handler classes. A tap on a pair selects it and resets posWith to 0. A tap on a tile selects
 * that style and reports it together with the allBeans pair at pressedState.
 */
package com.welnotra.test.ui.hair

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean
import com.welnotra.R
import com.welnotra.test.basecompose.NetImage
import com.welnotra.test.basecompose.theme.ThemeFonts

/** Content of one item in ItemSelectionPanel: the item's text, highlighted when it is selected. */
@Composable
fun PairItemContent(
    index: Int,
    item: Pair<Int, String>,
    items: List<Pair<Int, String>>,
    selectedIndex: MutableState<Int>,
    posWith: MutableState<Int>,
    onSelect: ((Pair<Int, String>) -> Unit)?,
) {
    // The handler is kept across recompositions and rebuilt only when one of these five inputs
    // changes.
    val tapHandler = remember(selectedIndex, index, posWith, onSelect, item) {
      ItemSelectionTapHandler(selectedIndex, index, posWith, onSelect, item)
    }
    // fillMaxHeight makes the whole row height the tap target, not just the text.
    Box(modifier = Modifier.fillMaxHeight().pointerInput(Unit, tapHandler)) {
      // Reading selectedIndex.value here ties the style to the selection. The selected item is
      // black and bold, and every other item uses a translucent dark color at normal weight.
      Text(
        text = item.second,
        modifier = Modifier.align(Alignment.Center),
        color = if (index == selectedIndex.value) Color.Black else Color(0x571D1E26),
        fontSize = 16.sp,
        fontWeight = if (index == selectedIndex.value) FontWeight.Bold else FontWeight.Normal,
        textAlign = TextAlign.Center,
      )
    }
}

@Composable
fun StyleItemContent(
    index: Int,
    bean: ExtraStyleBean,
    beans: List<ExtraStyleBean>,
    allBeans: List<Pair<Int, String>>,
    selected: MutableState<Int>,
    pressedState: MutableState<Int>,
    onSelect: ((Pair<Int, String>, ExtraStyleBean) -> Unit)?,
) {
        // The tile is 73dp wide. Unlike PairItemContent, this builds a new tap handler on every
        // recomposition.
        Box(Modifier.width(73f.dp).fillMaxHeight().pointerInput(Unit, ExtraStyleTapHandler(selected, index, allBeans, pressedState, onSelect, bean))) {
            // The 4dp padding insets the 12dp-rounded image, so the 2dp border drawn on the outer
            // box with 14dp corners surrounds it.
            Box(Modifier.padding(4f.dp).clip(RoundedCornerShape(12f.dp)).fillMaxSize()) {
                // A null entrance marks the "none" tile. It shows a local drawable with no name
                // strip and never gets the free badge.
                if (bean.entrance == null) {
                    Image(painter = painterResource(R.drawable.ic_hair_result_none), contentDescription = "", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.FillWidth)
                } else {
                    NetImage(bean.image, Modifier.fillMaxSize(), "")
                    // A 16dp semi-transparent black strip along the bottom carries the name. A
                    // null name shows as empty text.
                    Box(Modifier.fillMaxWidth().height(16f.dp).background(Color(0x80000000)).align(Alignment.BottomCenter)) {
                        Text(
                            bean.name ?: "",
                            Modifier.align(Alignment.Center),
                            fontSize = 8f.sp,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            style = TextStyle(color = Color.White, fontFamily = ThemeFonts.fontFamily(), shadow = Shadow(Color(0x80000000), blurRadius = 3f)),
                        )
                    }
                }
            }
            // Index 0 never gets the border, even when selected. A selected tile at any other
            // index shows the border in place of the badge.
            if (selected.value == index && index != 0) {
                Spacer(Modifier.fillMaxSize().border(2f.dp, Color.Black, RoundedCornerShape(14f.dp)))
            } else if (bean.vip != 1 && bean.entrance != null) {
                Image(painter = painterResource(R.drawable.ic_hair_free), contentDescription = "", modifier = Modifier.size(26f.dp, 16f.dp).align(Alignment.TopEnd), contentScale = ContentScale.FillWidth)
            }
        }
}
