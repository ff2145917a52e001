package com.welnotra.test.ui.hair

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.forEachGesture
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.welnotra.R

// Shows the result picture, or the placeholder picture while the switch is held;
// entrance items also get male and female buttons and the switch control.
@Composable
fun ResultImageBox(
    item: HairPanelItem,
    modifier: Modifier,
    placeholder: String,
    resultUrl: String,
    selected: Boolean,
    onMale: (() -> Unit)? = null,
    onFemale: (() -> Unit)? = null,
) {
    // Starts false, so the result picture shows until the switch is pressed.
    val showPlaceholder = remember { mutableStateOf(false) }
    // An empty resultUrl always falls back to the placeholder, so the placeholder shows both
    // before a result exists and while the switch is held.
    val painter = rememberAsyncImagePainter(model = if (showPlaceholder.value.not() && resultUrl.isNotEmpty()) resultUrl else placeholder)
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            modifier = Modifier.fillMaxSize(),
            painter = painter,
            contentDescription = "",
            contentScale = ContentScale.Crop
        )
        if (item is HairPanelItem.EntranceItem) {
            // Each button is 34 dp plus 4 dp padding per side, so 42 dp; two make 84 dp inside the
            // 86 dp row. The 21 dp corner radius is half the 42 dp height, which gives a pill
            // shape.
            Row(
                modifier = Modifier
                    .padding(bottom = 15.dp)
                    .align(Alignment.BottomCenter)
                    .size(86.dp, 42.dp)
                    .background(color = Color(0xB5FFFFFF), shape = RoundedCornerShape(21.dp)),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The male button is filled black with a white icon when selected is true; the
                // female button uses the opposite, so exactly one of the two is always filled.
                Box(
                    modifier = Modifier
                        .padding(4.dp)
                        .size(34.dp)
                        .then(
                            if (selected) Modifier.background(
                                color = Color.Black,
                                shape = CircleShape
                            ) else Modifier
                        )
                        .pointerInput(Unit) {
                            // A null onMale makes a tap do nothing.
                            detectTapGestures(onTap = { onMale?.invoke() })
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    Image(
                        modifier = Modifier
                            .align(Alignment.Center).size(22.dp),
                        painter = painterResource(id = R.drawable.ic_hair_male),
                        contentDescription = "",
                        contentScale = ContentScale.FillWidth,
                        colorFilter = ColorFilter.tint(
                            if (selected) {
                                Color.White
                            } else {
                                Color.Black
                            }
                        )
                    )
                }
                Box(
                    modifier = Modifier
                        .padding(4.dp)
                        .size(34.dp)
                        .then(
                            if (selected) Modifier else Modifier.background(
                                color = Color.Black,
                                shape = CircleShape
                            )
                        )
                        .pointerInput(Unit) {
                            // A null onFemale makes a tap do nothing.
                            detectTapGestures(onTap = { onFemale?.invoke() })
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    Image(
                        modifier = Modifier
                            .align(Alignment.Center).size(22.dp),
                        painter = painterResource(id = R.drawable.ic_hair_female),
                        contentDescription = "",
                        contentScale = ContentScale.FillWidth,
                        colorFilter = ColorFilter.tint(
                            if (selected) {
                                Color.Black
                            } else {
                                Color.White
                            }
                        )
                    )
                }
            }
            // When resultUrl is empty the switch is dimmed to 0.4 but still takes presses; holding
            // it then shows the same placeholder.
            Image(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 18.dp, bottom = 20.dp)
                    .size(28.dp)
                    .alpha(if (resultUrl.isNotEmpty()) 1f else 0.4f)
                    .pointerInput(Unit) {
                        // Show the placeholder picture while the switch is pressed
                        forEachGesture {
                            // waitForUpOrCancellation also returns when the gesture is cancelled,
                            // so the flag is reset on release or cancel and the result picture
                            // comes back; forEachGesture then waits for the next press.
                            awaitPointerEventScope {
                                awaitFirstDown()
                                showPlaceholder.value = true
                                waitForUpOrCancellation()
                                showPlaceholder.value = false
                            }
                        }
                    },
                painter = painterResource(id = R.drawable.ic_hair_switch),
                contentDescription = "",
                contentScale = ContentScale.FillWidth
            )
        }


    }
}
