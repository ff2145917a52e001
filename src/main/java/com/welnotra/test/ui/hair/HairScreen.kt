/*
 * Builds the hair-editing screen's Compose pieces: a two-row picker with a close/confirm bar, a
 * two-option menu for hairstyle versus hair color, and a top bar with back, save and home actions.
 * Each composable reports taps only through nullable callbacks, so a callback left null makes that
 * tap do nothing. ItemSelectionPanel is the only one with local state: two selected indices that
 * it hands to both rows' item composables. It restores those indices from its pair and title
 * arguments in a launched effect. TopActionBar picks its height and icon set from longScreen().
 */
package com.welnotra.test.ui.hair

import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean
import com.zalvilix.foundation.libhttp.http.bean.body.StyleEntrance
import com.welnotra.R
import com.welnotra.test.basecompose.theme.ThemeFonts
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.alpha
import com.welnotra.test.basecompose.longScreen

/**
 * Shows a row of pairs above a row of styles and a bottom bar with close, title and confirm.
 * PairItemContent and StyleItemContent receive the same MutableState objects, so both rows see one
 * shared pair index and one shared style index. The entrance argument only chooses the title text
 * here.
 */
@Composable
fun ItemSelectionPanel(
    /** 当前选中的 pair */
    pair: Pair<Int, String>? = null,
    /** 当前应用的样式关键词 */
    title: String = "",
    list: List<Pair<Int, String>> = emptyList(),
    styleList: List<ExtraStyleBean> = emptyList(),
    entrance: StyleEntrance = StyleEntrance.HAIR,
    onPairSelected: ((Pair<Int, String>) -> Unit)? = null,
    onStyleSelected: ((Pair<Int, String>, ExtraStyleBean) -> Unit)? = null,
    onClose: (() -> Unit)? = null,
    onConfirm: (() -> Unit)? = null,
) {
    // remember has no key, so this index survives recomposition even when list or styleList are
    // replaced; only the launched effect below resets it, and until it runs the first item counts
    // as selected.
    val curIndex = remember {
        mutableStateOf(0)
    }
    val curStyleIndex = remember {
        mutableStateOf(0)
    }
    // Separate scroll states let the effect scroll each row independently to its restored item.
    val state = rememberLazyListState()
    val styleListState = rememberLazyListState()
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LazyRow(
            modifier = Modifier
                .padding(horizontal = 20.dp, vertical = 10.dp)
                .height(30.dp),
            state = state,
            horizontalArrangement = Arrangement.spacedBy(26.dp)
        ) {
            // Items are keyed by position, not content, so a new list with different items at the
            // same indices reuses those slots.
            itemsIndexed(list, key = { ix, _ -> ix }) { ix, item ->
                PairItemContent(
                    ix,
                    item,
                    list,
                    curIndex,
                    curStyleIndex,
                    onPairSelected
                )
            }
        }

        LazyRow(
            modifier = Modifier
                .padding(start = 20.dp)
                .height(96.dp),
            state = styleListState,
            contentPadding = PaddingValues(end = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Each style item gets both lists and both indices, which matches onStyleSelected
            // taking a pair together with a style.
            itemsIndexed(styleList, key = { ix, _ -> ix }) { ix, item ->
                StyleItemContent(
                    ix,
                    item,
                    styleList,
                    list,
                    curStyleIndex,
                    curIndex,
                    onStyleSelected
                )
            }
        }

        Row(
            modifier = Modifier
                .padding(start = 16.dp, top = 13.dp, end = 16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // pointerInput is keyed on Unit, so the tap detector is installed once and not
            // restarted on recomposition.
            Image(
                painter = painterResource(R.drawable.ic_hair_close),
                contentDescription = "",
                modifier = Modifier
                    .size(26.dp)
                    .pointerInput(Unit) {
                        detectTapGestures {
                            onClose?.invoke()
                        }
                    })

            // Any entrance other than HAIR shows the hair-color title.
            Text(
                text = if (entrance == StyleEntrance.HAIR) stringResource(id = R.string.hairstyle) else stringResource(
                    id = R.string.hair_color
                ),
                modifier = Modifier,
                color = Color.Black,
                fontSize = 18.sp,
                fontFamily = ThemeFonts.fontFamily(),
                textAlign = TextAlign.Center
            )

            Image(
                painter = painterResource(R.drawable.ic_hair_confirm),
                contentDescription = "",
                modifier = Modifier
                    .size(26.dp)
                    .pointerInput(Unit) {
                        detectTapGestures { onConfirm?.invoke() }
                    }
            )
        }
    }

    // The key is a Boolean, so the block runs on first composition and again only when that value
    // flips. For example, lists going from empty to filled turn it from false to true and trigger
    // the restore, but swapping one filled list for another does not. With both lists empty it
    // still runs and just zeroes both indices.
    LaunchedEffect(list.isNotEmpty() && styleList.isNotEmpty()) {
        // 定位 pair 索引（基于 pair 的值相等）
        var start = 0
        // Matching uses Pair equality, so both the Int and the String must equal the passed
        // pair's; a null pair never matches a list entry.
        val pairIndex = list.indexOfFirst { it == pair }
        if (pairIndex >= 0) {
            start = pairIndex
            curIndex.value = pairIndex
            // Reports the restored pair through onPairSelected, then scrolls that item to the
            // row's leading edge with zero offset.
            onPairSelected?.invoke(list[pairIndex])
            state.scrollToItem(pairIndex, 0)
        }

        // 定位样式索引（基于传入的关键词 styleCode）
        var styleStart = 0
        // A style matches when its style's styleCode equals title; a null style or null styleCode
        // never equals the non-null title. With codes [a, b, c] and title b, the index is 1.
        val styleIndex = styleList.indexOfFirst { it.style?.styleCode == title }
        if (styleIndex >= 0) {
            styleStart = styleIndex
            curStyleIndex.value = styleIndex
            styleListState.scrollToItem(styleIndex, 0)
        }

        // 未命中（或命中首项）时，回落到首项
        if (start == 0) {
            // start stays 0 both when the pair is missing and when it sits at index 0, so this
            // branch covers both. For example, an absent pair gives index -1, so curIndex becomes
            // 0 and list.first() is reported, while a pair at index 3 skips this branch.
            curIndex.value = 0
            // 回落时同步一次首个 pair（若列表非空）
            if (list.isNotEmpty()) {
                onPairSelected?.invoke(list.first())
            }
        }
        // Same fallback for styles, but no callback runs and the style row is not scrolled, so it
        // keeps its current scroll position.
        if (styleStart == 0) {
            curStyleIndex.value = 0
        }
    }
}

/**
 * The two previews differ only in device height, 640 versus 720 dp, so the layout can be checked
 * at both heights.
 */
@Composable
@Preview(device = "spec:id=reference_phone,shape=Normal,width=360,height=640,unit=dp,dpi=420")
fun PreviewHairScreen() {
    HairContent(
        name = "https://pic.netbian.com/uploads/allimg/230423/231030-1682262630e6a4.jpg"
    )
}

@Composable
@Preview(device = "spec:id=reference_phone,shape=Normal,width=360,height=720,unit=dp,dpi=420")
fun PreviewLongHairScreen() {
    HairContent(
        name = "https://pic.netbian.com/uploads/allimg/230423/231030-1682262630e6a4.jpg"
    )
}

/**
 * Two tappable columns, hairstyle and hair color, are centered together in a row that fills its
 * parent. Each whole column, icon and label, is the tap target, and the 82 dp start padding on the
 * second column sets the gap between them.
 */
@Composable
fun StyleSelectionPanel(
    onHairStyleClick: (() -> Unit)? = null,
    onHairColorClick: (() -> Unit)? = null,
) {
    Row(
        modifier = Modifier.fillMaxSize(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // Hairstyle 메뉴
        Column(
            modifier = Modifier.pointerInput(Unit) {
                detectTapGestures { onHairStyleClick?.invoke() }
            },
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_hair_style),
                contentDescription = "",
                modifier = Modifier.size(56.dp)
            )

            Text(
                text = stringResource(id = R.string.hairstyle),
                modifier = Modifier.padding(top = 5.dp),
                color = Color.Black,
                fontSize = 18.sp,
                fontFamily = ThemeFonts.fontFamily(),
                textAlign = TextAlign.Center
            )
        }

        // Hair Color 메뉴
        Column(
            modifier = Modifier
                .padding( start = 82.dp)
                .pointerInput(Unit) {
                    detectTapGestures { onHairColorClick?.invoke() }
                },
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {

            Image(
                painter = painterResource(id = R.drawable.ic_hair_color),
                contentDescription = "",
                modifier = Modifier.size(56.dp),
            )

            Text(
                text = stringResource(id = R.string.hair_color),
                modifier = Modifier.padding(top = 5.dp),
                color = Color.Black,
                fontSize = 18.sp,
                fontFamily = ThemeFonts.fontFamily(),
                textAlign = TextAlign.Center
            )
        }
    }
}

// ---------- 顶部栏 ----------
@Composable
fun TopActionBar(
    enabled: Boolean = false, // 是否可点击
    showSave: Boolean = false,
    showHome: Boolean = false,
    onBackClick: (() -> Unit)? = null,
    onHomeClick: (() -> Unit)? = null,
    onSaveClick: (() -> Unit)? = null, // 点击回调
) {
    // longScreen() decides two things below: a fixed 71 dp bar height, and the ic_hair icons
    // instead of the white ones. On other screens the row takes its height from its content.
    val isLongScreen = longScreen()
    val headMod = if (isLongScreen) {
        Modifier
            .height(71.dp)
    } else {
        Modifier
    }
    Row(
        modifier = headMod
            .padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 0.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(if (isLongScreen) {
                R.drawable.ic_hair_back
            } else {
                R.drawable.ic_back_white
            }),
            contentDescription = "",
            modifier = Modifier
                .size(26.dp)
                .pointerInput(Unit) {
                    detectTapGestures(onTap = {
                        onBackClick?.invoke()
                    })
                },
        )
        // With SpaceBetween, the back icon sits at the start; with both extras shown, save lands
        // in the middle and home at the end, and with only one shown it goes to the end.
        if (showSave) {
            // alpha comes after background in the chain, so the 0.4 opacity used when disabled
            // fades the label drawn inside, not the black pill.
            Box(
                modifier = Modifier
                    .size(width = 62.dp, height = 33.dp)
                    .background(
                        color = Color.Black,
                        shape = RoundedCornerShape(17.dp)
                    )
                    .alpha(if (enabled) 1f else 0.4f)
                    .pointerInput(Unit) {
                        detectTapGestures(onTap = {
                            if (enabled) {
                                onSaveClick?.invoke()
                            }
                        })
                    },
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = stringResource(R.string.save),
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.White,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
        // Home follows the same long-screen icon choice as the back icon.
        if (showHome) {
            Image(
                painter = painterResource( if (isLongScreen) {
                    R.drawable.ic_hair_home
                } else {
                    R.drawable.ic_home_white
                }),
                contentDescription = "",
                modifier = Modifier.size(26.dp).pointerInput(Unit) {
                    detectTapGestures(onTap = {
                        onHomeClick?.invoke()
                    })
                },
            )
        }

    }
}
