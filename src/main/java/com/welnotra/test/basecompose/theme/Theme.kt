package com.welnotra.test.basecompose.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.welnotra.R

/** Text colour of the home bottom bar's unselected tab. */
val TabTextUnselected = Color(0xFF737373)

/** The app's one font family: the bundled DTL Nobel T bold face. */
object ThemeFonts {
    // Only the bold face is registered, so other weights asked of this family get matched to it.
    private val family = FontFamily(Font(R.font.dtl_nobel_t_bold, FontWeight.Bold))

    fun fontFamily(): FontFamily = family
}

/** The app's one theme, wrapped around every screen's content. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    // No colour scheme or typography is passed, so MaterialTheme's defaults apply.
    MaterialTheme(content = content)
}
