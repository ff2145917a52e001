package com.welnotra.test.ui.trends

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.rememberAsyncImagePainter

import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean
import com.welnotra.R
import com.welnotra.test.basecompose.theme.ThemeFonts

/**
 * Content of one style card in the trends list: a tappable 120x160 rounded image
 * with a bottom gradient, the style name and, when [showMask] is set, mask overlays.
 * Throws if index is outside items; the lazy list must be built from this same list.
 */
@Composable
fun StyleItemListItemContent(
    items: List<ExtraStyleBean>,
    onClick: ((ExtraStyleBean) -> Unit)?,
    index: Int,
    showMask: Boolean,
) {
    val model = items[index]
    // The pointer input is keyed on onClick, items and index, so the handler restarts when any
    // of them changes while the item stays composed.
    Box(modifier = Modifier
        .fillMaxHeight()
        .pointerInput(onClick, items, index) { detectStyleItemTap(onClick, items, index) }) {
        // The mask is added before the rounded image box, so it is drawn underneath the card.
        // It is 120 wide like the card and shifted 10 dp below the bottom edge.
        if (showMask) {
            Image(
                painterResource(R.drawable.ic_trend_item_mask), "",
                modifier = Modifier.width(120.dp).height(75.dp)
                    .align(Alignment.BottomCenter).offset(y = 10.dp),
                contentScale = ContentScale.FillWidth
            )
        }
        // Clipping comes after sizing, so the image, gradient and overlay are all cut to the
        // 120x160 card with 21 dp corners.
        Box(modifier = Modifier.size(120.dp, 160.dp).clip(RoundedCornerShape(21.dp))) {
            // With the mask on, image is shown; with it off, icon is shown. The placeholder
            // painter is shown until the remote image has loaded.
            Image(
                rememberAsyncImagePainter(
                    if (showMask) model.image else model.icon,
                    placeholder = painterResource(R.drawable.ic_trend_placeholder)
                ), "",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // A 31 dp gradient strip at the bottom of the card, under the title, so white text
            // stays readable over bright images.
            Spacer(modifier = Modifier.fillMaxWidth().height(31.dp).align(Alignment.BottomCenter)
                .background(Brush.verticalGradient(listOf(Color(0x03000000), Color(0x66000000)))))
            // The overlay fills the whole card and is drawn above the image and gradient, but
            // below the title.
            if (showMask) {
                Image(
                    painterResource(R.drawable.ic_trend_item), "",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillWidth
                )
            }
            // A missing name shows an empty title; the shadow behind the white text keeps it
            // visible where the gradient is faint.
            Text(
                model.name ?: "",
                modifier = Modifier.padding(bottom = 7.dp).align(Alignment.BottomCenter),
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = Color.White,
                    fontFamily = ThemeFonts.fontFamily(),
                    shadow = Shadow(Color(0x80000000), blurRadius = 3f)
                )
            )
        }
    }
}
