package start

import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.provider.Settings
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.welnotra.test.WelnoTra
import com.welnotra.test.ui.splash.SplashActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.StandInServer
import java.io.File
import java.time.Duration

/**
 * The start command (README "Start"): the host's part only. The stand-in server comes up, Android
 * creates WelnoTra, launches the launcher activity SplashActivity and runs the main looper for
 * `-Dstart.seconds` (default 3), drawing the window on each step and starting each activity that the app starts; then the screen is written to target/screens/ and its texts printed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WelnoTra::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    companion object {
        @JvmStatic
        @BeforeClass
        fun serverUp() {
            // Started before the test so the port is published before WelnoTra is created.
            StandInServer.server
        }
    }

    @Test
    fun start() {
        Settings.Secure.putString(ApplicationProvider.getApplicationContext<WelnoTra>().contentResolver, Settings.Secure.ANDROID_ID, "start-device")
        // As Android does at process start: the manifest's startup provider starts ProcessLifecycleOwner.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.welnotra.androidx-startup")
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        var activity: android.app.Activity = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        val seconds = System.getProperty("start.seconds", "3").toLong()
        // Wall-clock time: the loop runs for the given seconds however much looper time passes.
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            // Advances the paused main looper by 50 ms of its clock; the 10 ms sleep gives worker
            // threads real time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
            // A frame on every step lets views that wait for their first draw start their work.
            activity.window.decorView.drawFrame()
            // As Android would, start the activity that the app asked for.
            val next = shadowOf(activity).nextStartedActivity ?: continue
            println("STARTED: ${next.component?.className}")
            // Only explicit intents can be followed; one without a component throws here.
            val type = Class.forName(next.component!!.className).asSubclass(android.app.Activity::class.java)
            activity = Robolectric.buildActivity(type, next).setup().get()
        }
        val root = activity.window.decorView
        val bitmap = root.drawFrame()
        val out = File("target/screens", "${activity.javaClass.simpleName}.png")
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SCREEN: ${out.absolutePath} (${root.width}x${root.height})")
        ScreenTexts.of(root).forEach { println("TEXT: $it") }
    }
}
