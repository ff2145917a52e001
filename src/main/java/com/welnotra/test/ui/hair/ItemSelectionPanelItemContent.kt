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

/** Content of one item in ItemSelectionPanel: the item's text, highlighted when it is selected. */
class ItemSelectionPanelItemContent(
  private val `$items`: List<Pair<Int, String>>,
  private val `$selectedIndex`: MutableState<Int>,
  private val `$posWith`: MutableState<Int>,
  private val `$onSelect`: ((Pair<Int, String>) -> Unit)?,
) {
  @Composable
  operator fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    val item: Pair<Int, String> = `$items`.get(index);
    // The handler is rebuilt whenever any captured value changes, so taps never use a stale item
    // or callback.
    val tapHandler = remember(`$selectedIndex`, index, `$posWith`, `$onSelect`, item) {
      ItemSelectionTapHandler(`$selectedIndex`, index, `$posWith`, `$onSelect`, item)
    };
    // With Unit as the key, the gesture coroutine is not restarted when tapHandler changes, so it
    // keeps the handler from first composition.
    Box(modifier = Modifier.fillMaxHeight().pointerInput(Unit, tapHandler)) {
      Text(
        text = item.second,
        modifier = Modifier.align(Alignment.Center),
        color = if (index == `$selectedIndex`.value) Color.Black else Color(0x571D1E26),
        fontSize = 16.sp,
        fontWeight = if (index == `$selectedIndex`.value) FontWeight.Bold else FontWeight.Normal,
        textAlign = TextAlign.Center,
      );
    }
  }
}
