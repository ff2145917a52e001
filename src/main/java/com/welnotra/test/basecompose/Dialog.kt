/*
 * Builds a centred modal card on a full-screen dimmed overlay from DialogBox, with an optional
 * image, a title, an optional message, and optional confirm and cancel buttons. Each optional part
 * is drawn only when its parameter is non-null, so the callbacks decide which buttons appear.
 * CommonDialog passes no onTap to DialogBox, so tapping the dimmed area does nothing, and the
 * caller must hide the dialog from its own callbacks. A preview renders the card with a message
 * and both buttons.
 */
package com.welnotra.test.basecompose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welnotra.test.basecompose.theme.ThemeFonts

/**
 * Vertical spacing is fixed, with a 20dp gap before the button area and 12dp after it. With
 * neither onConfirm nor onCancel given, the card has no button at all.
 */
@Composable
fun CommonDialog(
    title: String,
    icon: Int? = null,
    iconSize: DpSize = DpSize(128.dp, 68.dp),
    message: String? = null,
    confirmText: String = "ok",
    cancelText: String = "cancel",
    onConfirm: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null
) {
    DialogBox {
        Box(
            modifier = Modifier
                .padding(horizontal = 27.dp)
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(16.dp)),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The top gap is 17dp when an icon follows and 29dp without one, so the title sits
                // lower in an icon-less card.
                columnSpace(height = if (icon != null) 17.dp else 29.dp)
                icon?.also {
                    // icon is a drawable resource id read by painterResource, and the image is
                    // drawn at iconSize, which defaults to 128x68dp.
                    Image(
                        painter = painterResource(it),
                        contentDescription = "icon",
                        modifier = Modifier.size(iconSize)
                    )
                }
                columnSpace(height = 11.dp)
                Text(
                    text = title,
                    modifier = Modifier
                        .padding(horizontal = 19.dp)
                        .fillMaxWidth(),
                    color = Color.Black,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = ThemeFonts.fontFamily(),
                    textAlign = TextAlign.Center
                )
                // The 11dp spacer plus the text's own 10dp top padding put 21dp between the title
                // and the message.
                message?.also {
                    columnSpace(height = 11.dp)
                    Text(
                        text = message,
                        modifier = Modifier.padding(start = 20.dp, top = 10.dp, end = 20.dp),
                        color = Color.Black,
                        fontSize = 12.sp,
                        fontFamily = ThemeFonts.fontFamily(),
                        textAlign = TextAlign.Center
                    )
                }

                columnSpace(height = 20.dp)
                onConfirm?.also {
                    // The fixed 218x51dp size means a long confirmText is laid out inside that
                    // box, and the 26dp corner radius is just over half the height, so the ends
                    // are fully rounded.
                    Box(
                        modifier = Modifier
                            .size(218.dp, 51.dp)
                            .clickable(onClick = onConfirm)
                            .background(Color.Black, RoundedCornerShape(26.dp)),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = confirmText,
                            modifier = Modifier.align(Alignment.Center),
                            color = Color.White,
                            fontSize = 14.sp,
                            fontFamily = ThemeFonts.fontFamily(),
                            textAlign = TextAlign.Center
                        )
                    }
                }
                // This 5dp spacer is emitted whether or not either button is shown.
                columnSpace(height = 5.dp)
                onCancel?.also {
                    // Padding comes before clickable, so only the text area inside the 10dp ring
                    // responds to taps.
                    Box(
                        modifier = Modifier
                            .padding(10.dp)
                            .clickable(onClick = onCancel),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = cancelText,
                            color = Color(0xFF737373),
                            fontSize = 14.sp,
                            fontFamily = ThemeFonts.fontFamily(),
                            textAlign = TextAlign.Center,
                            style = TextStyle(textDecoration = TextDecoration.Underline)
                        )
                    }
                }
                columnSpace(height = 12.dp)
            }
        }
    }
}

// Full-screen dimmed overlay that swallows taps and forwards them to onTap.
@Composable
fun DialogBox(
    backgroundColor: Color = Color(0x7F0C0B1D),
    alignment: Alignment = Alignment.Center,
    onTap: (() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    // The tap detector on the overlay receives taps anywhere on the screen, even when onTap is
    // null.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                // When onTap is null, the tap is still detected but nothing is invoked.
                detectTapGestures(onTap = { onTap?.invoke() })
            }
            .background(backgroundColor),
        contentAlignment = alignment
    ) {
        content()
    }
}

/**
 * The preview renders on a 360x720dp phone at 420dpi.
 */
@Preview(
    device = "spec:id=reference_phone,shape=Normal,width=360,height=720,unit=dp,dpi=420"
)
@Composable
fun PreviewCommonDialog() {
    // Both callbacks are non-null here, so both buttons show, and with no icon the top gap is
    // 29dp.
    CommonDialog(title = "Title", message = "abc", onConfirm = {}, onCancel = {})
}
