/*
 * Hosts Compose content inside a ScrollView and renders the whole scrollable child to a bitmap on
 * request. A ToggleState from rememberCaptureController is passed in as the controller. When
 * `controller.isVisible()` is true during an AndroidView update pass, the update lambda draws the
 * view, reports the bitmap or the thrown error through onCaptured, then calls `hide()`.
 */
package com.welnotra.test.ui.scanresult

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.ScrollView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Composable wrapper which captures its child content to a [Bitmap] on demand.
 */
@Composable
fun ScrollableCapturable(
    modifier: Modifier = Modifier,
    controller: ToggleState,
    onCaptured: (Bitmap?, Throwable?) -> Unit,
    content: @Composable () -> Unit
) {
    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on content, so the ScrollView and its ComposeView are rebuilt only when the content
    // lambda changes.
    val factory: (Context) -> ScrollView = remember(content) {
        { context ->
            ScrollView(context).also {
                val composeView = ComposeView(context).apply {
                    // The inner composition is disposed when the ComposeView leaves the window.
                    setViewCompositionStrategy(
                        ViewCompositionStrategy.DisposeOnDetachedFromWindow
                    )
                    setContent { content() }
                }
                it.addView(composeView)
            }
        }
    }
    // Captures once per request, hiding scroll bars so they don't appear in the bitmap.
    val update: ((ScrollView) -> Unit) = remember(controller, onCaptured) {
        { view ->
            if (controller.isVisible()) {
                view.isVerticalScrollBarEnabled = false
                view.isHorizontalScrollBarEnabled = false
                // Any failure, such as a zero-sized view, goes to onCaptured as the error instead
                // of crashing the update pass.
                try {
                    onCaptured(captureScrollView(view), null)
                } catch (e: Throwable) {
                    onCaptured(null, e)
                }
                view.isVerticalScrollBarEnabled = true
                view.isHorizontalScrollBarEnabled = true
                controller.hide()
            }
        }
    }

    AndroidView(
        factory = factory,
        modifier = modifier,
        update = update
    )
}

fun captureScrollView(scrollView: ScrollView): Bitmap {
    return drawScrollViewToBitmap(scrollView)
}

fun drawScrollViewToBitmap(view: ScrollView): Bitmap {
    // The height comes from the ComposeView child, so the bitmap covers all content, not just the
    // viewport; a 1080-wide view with a 4000-tall child gives a 1080x4000 bitmap.
    val bitmap = Bitmap.createBitmap(
        view.width,
        view.getChildAt(0).height,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    view.draw(canvas)
    return bitmap
}

@Composable
fun rememberCaptureController() = remember {
    // Remembered, so the same controller survives recomposition.
    ToggleState()
}
