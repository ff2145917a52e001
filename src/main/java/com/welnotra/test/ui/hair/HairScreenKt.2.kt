package com.welnotra.test.ui.hair

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean
import com.welnotra.test.basecompose.longScreen

/**
 * Result image fills whatever height is left above a bottom panel fixed at 209dp. The item decides
 * both the panel shown and whether the top bar appears.
 */
@Composable
fun HairContent(
    // 选择panel 参
    selectedType: Pair<Int, String>? = null,
    title: String = "",
    // 结果图片 参数
    name: String = "",
    imagePath: String = "",
    isLoading: Boolean = true,
    styles: List<ExtraStyleBean> = emptyList(),
    types: List<Pair<Int, String>> = emptyList(),
    item: HairPanelItem = HairPanelItem.Footer,
    // callback
    onBack: (() -> Unit)? = null,
    onSave: (() -> Unit)? = null,
    onShare: (() -> Unit)? = null,
    onStyleSelected: (() -> Unit)? = null,
    onStyleRemoved: (() -> Unit)? = null,
    onImageClick: (() -> Unit)? = null,

    // 选择item
    onPairSelected: ((Pair<Int, String>) -> Unit)? = null,
    onStyleClick: ((Pair<Int, String>, ExtraStyleBean) -> Unit)? = null,

    // 结果图片 长按事件
    onImageLongClick: (() -> Unit)? = null,

    onConfirm: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
    onShareSelected: ((String) -> Unit)? = null,
    onShareDismiss: (() -> Unit)? = null,
) {

    // On long screens the image starts 71dp lower, leaving the top bar its own strip. Otherwise
    // the bar is drawn over the image's top edge.
    val isLong = longScreen()

    Column(
        Modifier
            .fillMaxWidth()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Result image area, with the top action bar drawn over it
        Box(
            Modifier
                .fillMaxWidth()
                .weight(1f), contentAlignment = Alignment.TopStart
        ) {
            // Padding comes before clip, so the rounded corners apply to the image itself and not
            // to the empty strip above it.
            resultImageBox(
                item = item,
                modifier = Modifier
                    .padding(top = if (isLong) 71.dp else 0.dp)
                    .fillMaxSize()
                    .clip(
                        if (isLong) {
                            RoundedCornerShape(17.dp)
                        } else {
                            // Top corners stay square here because the image meets the screen's
                            // top edge beneath the bar.
                            RoundedCornerShape(
                                topStart = 0.dp, topEnd = 0.dp, bottomEnd = 17.dp, bottomStart = 17.dp
                            )
                        }
                    ),
                name = name,
                imagePath = imagePath,
                isLoading = isLoading,
                onClick = onImageClick,
                onImageLongClick = onImageLongClick
            )

            // 顶部操作栏
            if (item !is HairPanelItem.EntranceItem) {
                // Declared after the image inside the same Box, so it draws on top of it. It is
                // never shown for an EntranceItem.
                TopActionBar(
                    hasImage = imagePath.isNotEmpty(),
                    isFooter = item is HairPanelItem.Footer,
                    isHeader = item is HairPanelItem.Header,
                    onBack = onBack,
                    onShare = onShare,
                    onSave = onSave
                )
            }

        }

        // Bottom panel, chosen by the current item
        Box(Modifier
            .fillMaxWidth()
            .height(209.dp), contentAlignment = Alignment.TopStart) {
            if (item is HairPanelItem.Footer) {
                styleSelectionPanel(onStyleSelected = onStyleSelected, onStyleRemoved = onStyleRemoved)
            } else if (item is HairPanelItem.Header) {
                ShareSelectionPanel(onShareSelected, onShareDismiss)
            } else {
                // Only EntranceItem gets a panel here. Any other item leaves the 209dp area blank
                // but still sized.
                when (item) {
                    is HairPanelItem.EntranceItem -> ItemSelectionPanel(
                        selectedTypePosition = selectedType,
                        title = title,
                        types = types,
                        styles = styles,
                        item.entrance,
                        onPairSelected = onPairSelected,
                        onStyleClick = onStyleClick,
                        onConfirm, onCancel
                    )

                    else -> {}
                }

            }
        }
    }

}
