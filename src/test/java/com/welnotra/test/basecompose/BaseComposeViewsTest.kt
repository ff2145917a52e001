package com.welnotra.test.basecompose

import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.test.core.app.ApplicationProvider
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.welnotra.R
import com.zalvilix.foundation.base.component.BaseApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.drawFrame
import java.io.File
import java.time.Duration

/**
 * The basecompose views drawn, and recomposed with new inputs, in an activity's window. Apart from
 * BaseComposeTest: its splash test ends with a frame scheduled, and the host drops that frame when it
 * resets the looper, so later tests in its sandbox get no more frames.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class BaseComposeViewsTest {

    /** The screen's content (below any title bar) of an activity showing [content]. */
    private fun show(content: @Composable () -> Unit): View {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent(content = content)
        settle()
        // The first child of android.R.id.content is the ComposeView that setContent installs.
        return activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
    }

    /** A few frames' time, so state changes are composed, laid out and applied. */
    private fun settle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun fractionTextDrawsItsColourOverTheShiftedShadow() {
        // The shadow is shifted clear of the text, so each copy shows whole: the text at the top.
        val view = show {
            Box(Modifier.fillMaxSize().background(Color.Gray)) {
                FractionText(Modifier, "Triangle Face", fontSize = 60.sp, weight = FontWeight.Bold, offsetY = 100.dp)
            }
        }
        val frame = view.drawFrame()
        // The band is 100 dp in pixels, the shadow's offset: 100 px at density 1.0, 200 px at 2.0.
        val band = (100 * view.resources.displayMetrics.density).toInt()
        val top = IntArray(frame.width * band).also { frame.getPixels(it, 0, frame.width, 0, 0, frame.width, band) }
        // Exact colours are required. Edge pixels blend with the gray, so only fully covered
        // pixels match.
        assertTrue(top.any { it == android.graphics.Color.WHITE })
        assertTrue(top.none { it == android.graphics.Color.BLACK })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun netImageShowsTheFileOfItsCurrentPath() {
        // Each file is a 20×20 PNG of one colour. PNG is lossless, so a pixel it covers reads that
        // colour exactly, and the quality 100 is ignored.
        val picture = { name: String, colour: Int ->
            File(ApplicationProvider.getApplicationContext<BaseApp>().filesDir, name).apply {
                outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }.path
        }
        val path = mutableStateOf(picture("red.png", android.graphics.Color.RED))
        val view = show { NetImage(path, Modifier.size(50.dp)) }
        // The path changes after the first image is on screen, so keeping the first load fails the
        // check.
        path.value = picture("blue.png", android.graphics.Color.BLUE)
        settle()
        // (10, 10) is inside the 50 dp box at any density of 0.2 or more.
        assertEquals(android.graphics.Color.BLUE, view.drawFrame().getPixel(10, 10))
    }

    /** A 2-second video of the app's as a file. */
    private fun video(name: String) = File(ApplicationProvider.getApplicationContext<BaseApp>().filesDir, name).apply {
        // Both names get the same bytes, so the two videos differ only by their path.
        ApplicationProvider.getApplicationContext<BaseApp>().resources.openRawResource(R.raw.hair).use { input -> outputStream().use { input.copyTo(it) } }
    }

    /** Shows [player] with the first of two videos, moves to the second a moment in, and counts the ends played. */
    private fun endsAfterASwitch(player: @Composable (File, () -> Unit) -> Unit): Int {
        val file = mutableStateOf(video("first.mp4"))
        var ended = 0
        show { player(file.value) { ended++ } }
        // About 0.3 s in, well short of the 2-second video, so the switch comes before the first
        // video could end.
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) }
        file.value = video("second.mp4")
        // Under the host a 2-second video takes about a minute to play through.
        val end = System.currentTimeMillis() + 150_000
        // The loop stops at the first end, so the result is 0 or 1 unless two ends land in the
        // same step.
        while (ended == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        return ended
    }

    @Test
    fun videoPlayersPlayTheNewVideoWhenTheirSourceChanges() {
        assertEquals(1, endsAfterASwitch { file, onEnded ->
            SimpleVideoPlayer(file.path, keepPlayingAfterFirstFrame = true, onEnded = onEnded)
        })
        assertEquals(1, endsAfterASwitch { file, onEnded ->
            val source = remember(file) {
                ProgressiveMediaSource.Factory(FileDataSource.Factory()).createMediaSource(MediaItem.fromUri(Uri.fromFile(file)))
            }
            VideoPlayer(mediaSource = source, looping = false, onEnded = onEnded)
        })
    }

    @Test
    fun statusBarTakesTheColourItIsRecomposedWith() {
        val colour = mutableStateOf(Color.Red)
        val view = show { SetStatusBar(colour.value) }
        colour.value = Color.Blue
        // This sends the write to the composition now. A write made outside a snapshot block is
        // otherwise seen only at the next global apply.
        Snapshot.sendApplyNotifications()
        settle()
        // view.context is the activity, because setContent creates its view with the activity.
        assertEquals(Color.Blue.toArgb(), (view.context as ComponentActivity).window.statusBarColor)
    }
}
