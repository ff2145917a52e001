/*
 * Builds a choice page in Compose, where ChooseScreen stacks its pieces in one top-aligned Column
 * and OptionItem draws each entry. Neither function holds state. The caller's two callbacks carry
 * every tap out, so the caller decides what a chosen Option or a skip leads to. The single onClick
 * lambda is shared by all rows, so the caller tells choices apart only by the Option value it
 * receives. Options appear in list order, and an empty list leaves only the header, the flexible
 * gap and the ad.
 */
package com.welnotra.test.ui.splash

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.welnotra.test.basecompose.BannerAd
import com.welnotra.test.basecompose.columnSpace
import com.welnotra.test.basecompose.rowSpace
import com.welnotra.test.basecompose.theme.ThemeFonts
import com.welnotra.test.common.ad.Ads
import com.welnotra.R

/**
 * Full-screen choice page with a skip pill, title, description, one bordered row per option and a
 * banner ad at the bottom. Tapping an option passes that same Option back to onClick.
 */
@Composable
fun ChooseScreen(
    title: String,
    description: String,
    options: List<Option>,
    onClick: (Option) -> Unit,
    onClickSkip: () -> Unit

) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Order matters in this chain. The padding comes first, so it sits outside the 62×33
            // dp pill. The clip comes before the background, so the 30% black fill gets the 18 dp
            // rounded corners. align(End) pushes the pill to the right even though the Column
            // aligns children to Start.
            Box(
                modifier = Modifier
                    .padding(top = 27.dp, end = 16.dp)
                    .clip(RoundedCornerShape(18.dp))
                    .size(62.dp, 33.dp)
                    .background(Color.Black.copy(0.3f))
                    .align(Alignment.End)
                    .pointerInput(Unit) {
                        detectTapGestures {
                            onClickSkip()
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                // The label fills the 62 dp pill and centers itself, and a translation longer than
                // that width is cut with an ellipsis. The shadow has a zero offset and a 3f blur,
                // so it draws an even dark halo rather than a drop shadow.
                Text(
                    modifier = Modifier
                        .fillMaxWidth(),
                    text = stringResource(id = R.string.skip),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontFamily = ThemeFonts.fontFamily(),
                    overflow = TextOverflow.Ellipsis,
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        shadow = Shadow(
                            color = Color.Black.copy(alpha = 0.5f),
                            offset = Offset.Zero,
                            blurRadius = 3f
                        )
                    )
                )
            }

            // columnSpace inserts fixed vertical gaps, here 9 dp between the pill and the title.
            columnSpace(height = 9.dp)

            Text(
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 0.dp)
                    .fillMaxWidth(),
                text = title,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = ThemeFonts.fontFamily()

            )

            columnSpace(height = 12.dp)

            Text(
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 0.dp)
                    .fillMaxWidth(),
                text = description,
                fontSize = 16.sp,
                fontFamily = ThemeFonts.fontFamily()
            )

            columnSpace(height = 36.dp)

            // The padding is applied before fillMaxWidth, so each row is the screen width minus 40
            // dp. aspectRatio(4f) then makes the height a quarter of that width. For example, a
            // 360 dp screen gives rows 320 dp wide and 80 dp tall.
            options.forEach { item ->
                OptionItem(
                    modifier = Modifier
                        .padding(horizontal = 20.dp, vertical = 0.dp)
                        .fillMaxWidth()
                        .aspectRatio(4f),
                    option = item,
                    onClick = onClick
                )

                // This 12 dp gap follows every option, the last one included.
                columnSpace(height = 12.dp)
            }

            // The weighted spacer takes whatever height is left, which keeps the banner at the
            // bottom of the screen.
            columnSpace(weight = 1f)

            BannerAd(modifier = Modifier.fillMaxWidth(), descriptor = Ads.LAUNCH_NATIVE_BANNER)

        }
    }
}

/**
 * The border is applied before clickable, so the tap target and ripple cover the whole bordered
 * box. The box's size comes entirely from the caller's modifier.
 */
@Composable
fun OptionItem(
    modifier: Modifier,
    option: Option,
    onClick: (Option) -> Unit
) {
    Box(
        modifier = modifier
            .border(2.dp, Color.Black, RoundedCornerShape(16.dp))
            .clickable {
                onClick(option)
            },
        contentAlignment = Alignment.Center
    ) {
        // The Row variant needs all three of titleRes, titleSize and titleColor; if any one is null
        // the option falls back to the icon alone, so a partly filled Option never shows its
        // text.
        if (option.titleRes != null && option.titleSize != null && option.titleColor != null) {

            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Image(
                    painter = painterResource(option.iconRes),
                    contentDescription = "",
                    modifier = Modifier.size(option.iconSize)
                )

                // This is a fixed 4 dp gap between the icon and the label.
                rowSpace(4.dp)

                // The null checks in the if above let titleRes, titleColor and titleSize be used
                // here as non-null values.
                Text(
                    text = stringResource(id = option.titleRes),
                    color = option.titleColor,
                    fontSize = option.titleSize,
                    fontFamily = ThemeFonts.fontFamily()
                )
            }
        } else {
            // The fallback icon uses the same iconSize as in the Row variant, so only the label
            // differs between the two layouts.
            Image(
                painter = painterResource(option.iconRes),
                contentDescription = "",
                modifier = Modifier.size(option.iconSize)
            )
        }
    }
}
