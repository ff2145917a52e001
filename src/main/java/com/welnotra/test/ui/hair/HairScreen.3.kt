package com.welnotra.test.ui.hair

import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welnotra.R
import com.welnotra.test.basecompose.theme.ThemeFonts

/**
 * Two tappable entries, hairstyle and hair colour, side by side. Either callback may be null; taps
 * on that entry are still detected but do nothing.
 */
@Composable
fun StyleSelectionPanel(
    onHairStyleClick: (() -> Unit)? = null,
    onHairColorClick: (() -> Unit)? = null,
) {
    // Fills the whole parent and centres both entries on both axes, so the pair stays in the
    // middle whatever size the panel gets.
    Row(
        modifier = Modifier.fillMaxSize(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // Hairstyle 메뉴
        Column(
            modifier = Modifier.pointerInput(Unit) {
                // The whole column, icon and label together, is the tap target.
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
                    // Padding comes before pointerInput, so the 82 dp gap between the entries lies
                    // outside this tap area and taps there reach neither callback.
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
