/*
 * Compose helpers for screen setup: tinting the status bar, building link-styled legal text,
 * tracking lifecycle events, caching a tall-screen check and loading fonts off the main thread.
 * The composable helpers keep their result in remembered state, so it survives recomposition. A
 * value written later, such as a loaded typeface, makes its readers recompose.
 */
package com.welnotra.test.basecompose

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.FontRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.zalvilix.foundation.base.utils.DisplayUtils
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun SetStatusBar(containerColor: Color = Color.Transparent){
    val systemUiController = rememberSystemUiController()
    // The effect is keyed on the controller and the color, so a new containerColor reapplies it.
    DisposableEffect(systemUiController, containerColor) {
        // The true argument asks for dark status bar icons; onDispose restores nothing, so the
        // color stays after this leaves composition.
        systemUiController.setStatusBarColor(containerColor, true)
        onDispose {}
    }
}

fun buildPrivacyText(
    source: String,
    termOfUse: String,
    privacyPolicy: String,
    termUrl: String,
    privacyUrl: String
): AnnotatedString {
    return buildAnnotatedString {
        append(source)
        val linkColor = SpanStyle(color = Color(0xFFA39EF4), textDecoration = TextDecoration.Underline)
        // Terms of use
        val termStart = source.indexOf(termOfUse)
        val termEnd = termStart + termOfUse.length
        addStyle(linkColor, termStart, termEnd)
        // The annotation stores termUrl under this tag over the same range as the style, so a
        // handler can map a tapped offset back to the URL.
        addStringAnnotation(
            tag = "term_of_use",
            annotation = termUrl,
            start = termStart,
            end = termEnd
        )
        // Privacy policy
        val privacyStart = source.indexOf(privacyPolicy)
        val privacyEnd = privacyStart + privacyPolicy.length
        addStyle(linkColor, privacyStart, privacyEnd)
        addStringAnnotation(
            tag = "privacy_policy",
            annotation = privacyUrl,
            start = privacyStart,
            end = privacyEnd
        )
    }
}

/** The latest lifecycle event of the screen's owner (ON_ANY until the first one arrives). */
@Composable
fun rememberLifecycleEvent(): State<Lifecycle.Event> {
    val lifecycleOwner = LocalLifecycleOwner.current
    val event = remember { mutableStateOf(Lifecycle.Event.ON_ANY) }
    // Keyed on the owner so a new owner gets a fresh observer, and removal on dispose stops
    // updates to a state that is no longer read.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, e -> event.value = e }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    return event
}

@Composable
fun longScreen(): Boolean {
    val context = LocalContext.current
    val isLongScreenState = remember { mutableStateOf<Boolean?>(null) }
    // The tall-screen check runs once per remembered instance; later recompositions reuse the
    // stored result.
    if (isLongScreenState.value == null) {
        isLongScreenState.value = DisplayUtils.isTallScreen(context)
    }
    return isLongScreenState.value!!
}
@Composable
fun rememberTypeface(@FontRes fontRes: Int): Typeface? {
    val typefaceState = remember { mutableStateOf<Typeface?>(null) }
    val context = LocalContext.current
    // Restarts when fontRes changes; clearing to null first makes callers see no typeface rather
    // than the old one while the new font loads on a background dispatcher, using the application
    // context.
    LaunchedEffect(fontRes) {
        typefaceState.value = null
        withContext(Dispatchers.Default) {
            typefaceState.value = ResourcesCompat.getFont(context.applicationContext, fontRes)
        }
    }
    return typefaceState.value
}
// Suspending load of a typeface from the assets
private suspend fun loadTypefaceFromAssets(
    typefaceState: MutableState<Typeface?>,
    context: Context,
    assetPath: String
) {
    typefaceState.value = null
    withContext(Dispatchers.Default) {
        typefaceState.value = Typeface.createFromAsset(context.assets, assetPath)
    }
}
