package com.welnotra.test.ui.hair

import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welnotra.R
import com.welnotra.test.basecompose.longScreen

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
    val isLongScreen = longScreen()
    // On long screens the bar is fixed at 71dp, and the 20dp top padding sits inside that height;
    // otherwise the row is only as tall as its tallest child.
    val headMod = if (isLongScreen) {
        Modifier
            .height(71.dp)
    } else {
        Modifier
    }
    // SpaceBetween puts back at the start and the last shown item at the end; with Save and Home
    // both shown, Save sits between them.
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
                    // A null callback makes the tap do nothing.
                    detectTapGestures(onTap = {
                        onBackClick?.invoke()
                    })
                },
        )
        if (showSave) {
            // The alpha comes after the background in this chain, so only the label is dimmed to
            // 0.4 when disabled and the black pill stays fully opaque.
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
