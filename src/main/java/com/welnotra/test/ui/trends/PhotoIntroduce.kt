/*
 * Shows a full-screen white dialog that tells the user how to take a usable photo. It has a bold
 * title, a subtitle, one approved example tile, four rejected example tiles in two rows and a
 * black pill button near the bottom. PhotoInstruction reads longScreen() once for its own spacing,
 * while each InstructionItem calls longScreen() again by default to pick its tile size. The only
 * outward effect is the optional onClick callback, fired when the button is tapped.
 */
package com.welnotra.test.ui.trends

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.welnotra.R
import com.welnotra.test.basecompose.DialogBox
import com.welnotra.test.basecompose.longScreen
import com.welnotra.test.basecompose.theme.ThemeFonts

/**
 * One photo tile with a 26dp corner badge and a centred label below it. longScreen defaults to
 * longScreen() but can be passed in to force either size.
 */
@Composable
private fun InstructionItem(
    modifier: Modifier = Modifier,
    longScreen: Boolean = longScreen(),
    @DrawableRes imageRes: Int,
    @DrawableRes badgeRes : Int,
    @StringRes labelRes : Int,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally) {
        // The Box stacks the badge on top of the photo, so the badge must come after the photo
        // image to be drawn above it.
        Box {
            // clip comes after size, so the 17dp rounding is cut from the final 120dp or 98dp
            // square rather than from the unsized painter.
            Image(
                painterResource(imageRes), "",
                modifier = Modifier
                    .size(if (longScreen) 120.dp else 98.dp)
                    .clip(RoundedCornerShape(17.dp)),
                contentScale = ContentScale.FillWidth
            )
            // offset moves only where the badge is drawn, not its measured place in the layout.
            // The 4dp downward shift therefore hangs over the label's 4dp top padding instead of
            // pushing the label down.
            Image(
                painterResource(badgeRes), "",
                modifier = Modifier
                    .size(26.dp)
                    .align(Alignment.BottomEnd)
                    .offset(y = 4.dp),
                contentScale = ContentScale.FillWidth
            )
        }
        Text(
            stringResource(labelRes),
            modifier = Modifier.padding(top = 4.dp),
            color = Color.Black,
            fontSize = 18.sp,
            fontFamily = ThemeFonts.fontFamily(),
            textAlign = TextAlign.Center
        )
    }
}

/**
 * onClick defaults to null, and then tapping the button does nothing.
 */
@Composable
fun PhotoInstruction(
    onClick: (() -> Unit)? = null,
) {
    // Read once here so the title padding and the first row padding switch together. The tiles
    // still pick their size through their own default longScreen() call.
    val longScreen = longScreen()
    DialogBox {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color.White)
                .padding(horizontal = 40.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // On long screens the title starts 46dp down instead of 32dp.
            Text(
                stringResource(R.string.photo_instruction),
                modifier = Modifier.padding(top = if (longScreen) 46.dp else 32.dp),
                color = Color.Black,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = ThemeFonts.fontFamily(),
                textAlign = TextAlign.Center
            )
            Text(
                stringResource(R.string.for_better_result_please_follow_these_instructions),
                modifier = Modifier.padding(top = 6.dp),
                color = Color.Black,
                fontSize = 16.sp,
                fontFamily = ThemeFonts.fontFamily(),
                textAlign = TextAlign.Center
            )
            // The approved example stands alone in the centre with the yes badge, 30dp below the
            // subtitle. Every other tile uses the no badge.
            InstructionItem(
                modifier = Modifier.padding(top = 30.dp),
                imageRes = R.drawable.ic_instruction_correct,
                badgeRes = R.drawable.ic_instruction_yes,
                labelRes = R.string.best,
            )
            // On short screens this gap drops to 0dp, and the tiles shrink to 98dp, so the layout
            // fits. The second row keeps a fixed 13dp gap.
            Row(
                modifier = Modifier
                    .padding(top = if (longScreen) 13.dp else 0.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ){
                // SpaceBetween pushes the two tiles against the 40dp side padding of the column
                // and leaves all remaining width between them.
                InstructionItem(
                    imageRes = R.drawable.ic_instruction_side_face,
                    badgeRes = R.drawable.ic_instruction_no,
                    labelRes = R.string.side_face,
                )
                InstructionItem(
                    imageRes = R.drawable.ic_instruction_too_burly,
                    badgeRes = R.drawable.ic_instruction_no,
                    labelRes = R.string.blurry,
                )
            }
            Row(
                modifier = Modifier
                    .padding(top = 13.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ){
                InstructionItem(
                    imageRes = R.drawable.ic_instruction_too_dark,
                    badgeRes = R.drawable.ic_instruction_no,
                    labelRes = R.string.too_dark,
                )
                InstructionItem(
                    imageRes = R.drawable.ic_instruction_multi,
                    badgeRes = R.drawable.ic_instruction_no,
                    labelRes = R.string.multi_person,
                )
            }
            // This spacer and the one after the button have equal weight, so they split the
            // leftover height in half and centre the button in the space below the tiles. If the
            // content already fills the height, both get zero.
            Spacer(modifier = Modifier.weight(1f))
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
                .background(Color.Black, shape = RoundedCornerShape(30.dp))
                .pointerInput(Unit) {
                    // A tap anywhere inside the 60dp pill calls onClick. The safe call makes a
                    // null callback a no-op.
                    detectTapGestures(onTap = { onClick?.invoke() })
                }) {
                Text(
                    stringResource(R.string.get_started),
                    modifier = Modifier
                        .align(Alignment.Center),
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = ThemeFonts.fontFamily(),
                    textAlign = TextAlign.Center
                )
            }
            // Matches the weight of the spacer above the button, so the gaps above and below it
            // stay equal.
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}
