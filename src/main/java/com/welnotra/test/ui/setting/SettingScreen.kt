/*
 * Builds a settings drawer in Jetpack Compose. SettingScreen stacks a close button, a title and a
 * column of tappable rows inside a full-height ModalDrawerSheet. Each row is a SettingItem, which
 * draws an icon and a title, and adds a rotating arrow only when it is given an expansion state.
 * PersonalItem pairs one SettingItem with a local expanded flag and reveals two sub-rows for
 * switching gender and skin tone. The current gender and tone strings come from the caller, and
 * every tap is passed back out through callback lambdas.
 */
package com.welnotra.test.ui.setting

import androidx.compose.ui.res.painterResource
import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welnotra.R
import com.welnotra.test.basecompose.columnSpace
import com.welnotra.test.basecompose.rowSpace
import com.welnotra.test.basecompose.theme.ThemeFonts

/**
 * The ColumnScope receiver means this can only be called inside a column-like scope. It also makes
 * the AnimatedVisibility call below resolve to the column version, whose default animation expands
 * and shrinks vertically.
 */
@Composable
fun ColumnScope.PersonalItem(
    gender: String,
    tone: String,
    onClickGenderSwitch: () -> Unit,
    onClickSkintone: () -> Unit
) {
    // The flag is held with remember, not rememberSaveable, so it is not saved across
    // configuration changes. The section starts collapsed each time it enters composition.
    var isExpanded by remember { mutableStateOf(false) }
    // Gender is matched by exact string, so "man" gives the male icon and "woman" the female icon.
    // Any other value, including an empty string or "Man" with a capital, falls to the
    // other-gender icon.
    val iconRes = if (gender == "man") {
        R.drawable.ic_male
    } else if (gender == "woman") {
        R.drawable.ic_female
    } else {
        R.drawable.ic_other_gender
    }
    // A non-null isExpanded makes SettingItem draw the arrow. Tapping the header only toggles the
    // local flag and calls nothing on the caller.
    SettingItem(
        iconRes = iconRes,
        title = stringResource(R.string.personal),
        isExpanded = isExpanded,
        onClick = {
            isExpanded = !isExpanded
        }
    )
    // The two sub-rows stay in composition only while expanded, plus the length of the exit
    // animation.
    AnimatedVisibility(visible = isExpanded) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The 72.dp start inset lines the sub-rows up with the parent titles, which start at
            // 24 + 24 + 24 = 72dp inside SettingItem.
            Box(
                modifier = Modifier
                    .padding(start = 72.dp)
                    .fillMaxWidth()
                    .height(53.dp)
                    .pointerInput(Unit) {
                        // A tap anywhere in the 53dp-high strip, not just on the text, triggers
                        // the gender callback.
                        detectTapGestures(
                            onTap = {
                                onClickGenderSwitch()
                            }
                        )
                    },
                contentAlignment = Alignment.CenterStart
            ) {
                // This reuses the header's iconRes, so the sub-row shows the icon for the current
                // gender.
                Image(
                    painterResource(iconRes),
                    contentDescription = "gender icon",
                    modifier = Modifier.size(20.dp)
                )
                // Box stacks its children, so the 20dp icon sits at x = 0 and this 38dp padding
                // starts the text 18dp past the icon's right edge.
                Text(
                    text = stringResource(R.string.switch_gender),
                    modifier = Modifier.padding(start = 38.dp),
                    color = Color(0xFF2A2C2F),
                    fontSize = 12.sp,
                    fontFamily = ThemeFonts.fontFamily()
                )
                // Below line
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(color = Color.Black.copy(alpha = 0.1f))
                        .align(Alignment.BottomCenter)
                )
            }
            Box(
                modifier = Modifier
                    .padding(start = 72.dp)
                    .fillMaxWidth()
                    .height(53.dp)
                    .pointerInput(Unit) {
                        detectTapGestures(
                            onTap = {
                                onClickSkintone()
                            }
                        )
                    },
                contentAlignment = Alignment.CenterStart
            ) {
                // "white" maps to the light icon and "yellow" to the yellow icon. Every other
                // string, including an empty one, shows the black-tone icon.
                val toneResId = if (tone == "white") {
                    R.drawable.ic_setting_skin_light
                } else if (tone == "yellow") {
                    R.drawable.ic_setting_skin_yellow
                } else {
                    R.drawable.ic_setting_skin_black
                }
                // This image uses a fixed 24×11 size instead of the square 20dp used for the
                // gender icon.
                Image(
                    painterResource(toneResId),
                    contentDescription = "gender icon",
                    modifier = Modifier.size(width = 24.dp, height = 11.dp)
                )
                Text(
                    text = stringResource(R.string.switch_skintone),
                    modifier = Modifier.padding(start = 38.dp),
                    color = Color(0xFF2A2C2F),
                    fontSize = 12.sp,
                    fontFamily = ThemeFonts.fontFamily()
                )
                // Below line
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(color = Color.Black.copy(alpha = 0.1f))
                        .align(Alignment.BottomCenter)
                )
            }
        }
    }
}

/**
 * isExpanded works as three states. Null gives a plain row with no arrow, while true or false
 * draws the arrow and sets its angle.
 */
@Composable
fun SettingItem(
    @DrawableRes iconRes: Int,
    title: String,
    isExpanded: Boolean? = null,
    onClick: () -> Unit,
) {
    // The target angle is 0° when expanded and -90° otherwise, reached over 100ms with linear
    // easing. Null also targets -90°, but the arrow is not drawn in that case.
    val rotateAngle by animateFloatAsState(
        targetValue = if (isExpanded == true) 0f else -90f,
        label = "arrow anim",
        animationSpec = tween(
            durationMillis = 100,
            easing = LinearEasing,
            delayMillis = 0
        )
    )
    // The whole 72dp-high box is the tap target, not just the icon or the text.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(72.dp)
            .pointerInput(Unit) {
                detectTapGestures(
                    onTap = {
                        onClick()
                    }
                )
            },
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The 24dp gap, 24dp icon and 24dp gap place the title at x = 72dp. The divider and
            // PersonalItem's sub-rows rely on that value.
            rowSpace(24.dp)
            Image(
                painterResource(iconRes),
                contentDescription = "icon",
                modifier = Modifier.size(24.dp),
            )
            rowSpace(24.dp)
            Text(
                title,
                fontSize = 14.sp,
                fontFamily = ThemeFonts.fontFamily()
            )
            if (isExpanded != null) {
                // The weight spacer takes up all remaining width, which pushes the 15dp arrow to
                // the end with a 26dp margin after it.
                rowSpace(weight = 1f)
                Image(
                    painterResource(R.drawable.ic_setting_arrow),
                    contentDescription = "arrow",
                    modifier = Modifier
                        .size(15.dp)
                        .rotate(rotateAngle)
                )
                rowSpace(26.dp)
            }
        }
        // Below line
        Box(
            modifier = Modifier
                .padding(start = 72.dp)
                .fillMaxWidth()
                .height(1.dp)
                .background(color = Color.Black.copy(alpha = 0.1f))
                .align(Alignment.BottomCenter)
        )
    }
}

/**
 * showRate defaults to true. Passing false removes the rate row and leaves the other rows in the
 * same order.
 */
@Composable
fun SettingScreen(
    showRate: Boolean = true,
    currentGender: String,
    currentSkintone: String,
    onClickClose: () -> Unit,
    onClickGenderSwitch: () -> Unit,
    onClickSkintone: () -> Unit,
    onClickFollow: () -> Unit,
    onClickRate: () -> Unit,
    onClickUserAgreement: () -> Unit,
    onClickPrivacyAgreement: () -> Unit,
) {
    val context = LocalContext.current
    // Modifier order matters here. The 75dp start padding comes before the background, so that
    // strip is left uncovered. statusBarsPadding comes after the background, so the white fills
    // the area behind the status bar while the content starts below it.
    ModalDrawerSheet(
        modifier = Modifier
            .padding(start = 75.dp)
            .fillMaxWidth()
            .fillMaxHeight()
            .background(Color.White)
            .statusBarsPadding(),
        drawerShape = RectangleShape,
        drawerContainerColor = Color.White,
    ) {
        columnSpace(height = 23.dp)
        // The 9dp padding inside the image makes the tap area 26 + 18 = 44dp square around the
        // 26dp close icon.
        Box(
            modifier = Modifier
                .padding(end = 8.dp)
                .align(Alignment.End)
                .pointerInput(Unit) {
                    detectTapGestures(
                        onTap = {
                            onClickClose()
                        }
                    )
                },
            contentAlignment = Alignment.TopStart,
        ) {
            Image(
                painterResource(R.drawable.ic_close_black),
                contentDescription = "close setting",
                modifier = Modifier
                    .padding(9.dp)
                    .size(26.dp)
            )
        }
        Text(
            modifier = Modifier
                .align(Alignment.CenterHorizontally),
            text = stringResource(R.string.setting),
            color = Color.Black,
            fontSize = 18.sp,
            fontFamily = ThemeFonts.fontFamily()
        )
        columnSpace(height = 22.dp)
        SettingItem(
            iconRes = R.drawable.ic_setting_tiktok,
            title = stringResource(R.string.follow_us),
            onClick = onClickFollow
        )
        // Only this row calls onClickClose before its own callback, so the drawer close is
        // requested first. The other rows leave closing to their callers.
        if (showRate) {
            SettingItem(
                iconRes = R.drawable.ic_setting_rate,
                title = stringResource(R.string.rate_us),
                onClick = {
                    onClickClose()
                    onClickRate()
                }
            )
        }
        // This call compiles because ModalDrawerSheet gives its content lambda a ColumnScope
        // receiver.
        PersonalItem(
            gender = currentGender,
            tone = currentSkintone,
            onClickGenderSwitch = onClickGenderSwitch,
            onClickSkintone = onClickSkintone
        )
        SettingItem(
            iconRes = R.drawable.ic_setting_user,
            title = stringResource(R.string.terms_of_use),
            onClick = onClickUserAgreement
        )
        SettingItem(
            iconRes = R.drawable.ic_setting_privacy,
            title = stringResource(R.string.privacy_policy),
            onClick = onClickPrivacyAgreement
        )
    }
}

/**
 * The preview keeps the default showRate = true, so the rate row appears. "woman" and "white"
 * choose the female and light-skin icons, and the sub-rows stay hidden until the personal row is
 * expanded.
 */
@Composable
@Preview
fun SettingScreenPreview() {
    SettingScreen(
        currentGender = "woman",
        currentSkintone = "white",
        onClickClose = { },
        onClickGenderSwitch = { },
        onClickSkintone =  { },
        onClickFollow =  { },
        onClickRate =  { },
        onClickUserAgreement =  { },
        onClickPrivacyAgreement =  { },
    )
}
