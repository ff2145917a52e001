/*
 * Runs basecompose pieces inside a bare ComponentActivity built by Robolectric. Each test sets
 * Compose content or a view on the activity, then polls with idleUntil, which advances the
 * looper's clock and real time together. It tears the activity down before asserting on what its
 * callbacks captured. The last test uses a BaseComposeActivity subclass under the WelnoTra
 * application to check the system bar behaviour after focus returns.
 */
package com.welnotra.test.basecompose

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.size
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.text.font.FontWeight
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.test.core.app.ApplicationProvider
import com.welnotra.test.WelnoTra
import com.welnotra.test.basecompose.theme.AppTheme
import com.welnotra.test.basecompose.theme.ThemeFonts
import com.welnotra.test.ui.splash.SplashScreen
import com.zalvilix.foundation.base.component.BaseApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class BaseComposeTest {

    /** The clock moves 10 ms a step, so the video player's own threads (loading, decoding) keep pace with it. */
    private fun idleUntil(done: () -> Boolean) {
        // At most 12000 steps of 10 ms give 120 s of looper time and at least as long in real
        // time. When the steps run out, idleUntil returns silently and leaves the failure to the
        // caller's assertion.
        repeat(12000) {
            // The condition is checked before each step, so a condition that already holds costs
            // no idling.
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    @Test
    fun splashScreenContinuesWhenItsVideoHasPlayedToTheEnd() {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        // A count rather than a flag, so a second onContinue call also fails the assertion on
        // exactly 1.
        var continued = 0
        activity.setContent {
            AppTheme {
                SplashScreen(firstSplash = false, onRenderFirstFrame = {}, onContinue = { continued++ })
            }
        }
        idleUntil { continued > 0 }
        controller.pause().stop().destroy()

        assertEquals(1, continued)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun themeFontIsLoadedFromTheAppsFontResource() {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        var typeface: Typeface? = null
        activity.setContent {
            // Resolving inside composition uses the activity's font resolver. The resolved State's
            // value is cast to Typeface, so a resolver that yields anything else fails with a cast
            // error.
            typeface = LocalFontFamilyResolver.current
                .resolve(ThemeFonts.fontFamily(), FontWeight.Bold).value as Typeface
        }
        idleUntil { typeface != null }
        controller.pause().stop().destroy()

        val text = "Triangle Face"
        // The same text at the same 40 px size is measured in both typefaces. Widths that differ
        // by more than 0.01 show that the theme font is not the default bold.
        val themeWidth = Paint().apply { this.typeface = typeface; textSize = 40f }.measureText(text)
        val defaultWidth = Paint().apply { this.typeface = Typeface.DEFAULT_BOLD; textSize = 40f }.measureText(text)
        assertNotEquals(defaultWidth, themeWidth, 0.01f)
    }

    @Test
    fun awaitingALayoutThatIsCancelledTakesItsListenerOffTheView() {
        val added = mutableListOf<View.OnLayoutChangeListener?>()
        val removed = mutableListOf<View.OnLayoutChangeListener?>()
        // Records every listener added and removed, while the real registration still happens
        // through super.
        val view = object : View(ApplicationProvider.getApplicationContext()) {
            override fun addOnLayoutChangeListener(listener: OnLayoutChangeListener?) {
                added += listener
                super.addOnLayoutChangeListener(listener)
            }

            override fun removeOnLayoutChangeListener(listener: OnLayoutChangeListener?) {
                removed += listener
                super.removeOnLayoutChangeListener(listener)
            }
        }
        // Never laid out, so the wait adds its listener and suspends.
        CoroutineScope(Dispatchers.Unconfined).launch { view.awaitLayoutChange() }.cancel()
        // With Dispatchers.Unconfined, launch runs the body at once up to its first suspension, so
        // the listener is already added when cancel runs.
        assertEquals(1, added.size)
        // The removed list must equal the added one: the same listener, taken off exactly once.
        assertEquals(added, removed)
    }

    /** A screen that chose a transparent status bar over hidden bars. */
    class TransparentStatusBarActivity : BaseComposeActivity() {
        /**
         * Choosing the transparent status bar is what separates this screen from the hidden-bars
         * path checked below.
         */
        override fun useTransparentStatusBar(): Boolean = true
    }

    @Test
    @Config(application = WelnoTra::class)
    fun aScreenWithATransparentStatusBarKeepsItsBarsWhenItRegainsFocus() {
        val activity = Robolectric.buildActivity(TransparentStatusBarActivity::class.java).setup().get()
        // Focus is handed to the activity directly, since Robolectric's setup alone does not pass
        // focus to the window.
        activity.onWindowFocusChanged(true)
        // Hiding the bars makes them come back only by a swipe.
        assertNotEquals(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE,
            WindowCompat.getInsetsController(activity.window, activity.window.decorView).systemBarsBehavior)
    }
}
