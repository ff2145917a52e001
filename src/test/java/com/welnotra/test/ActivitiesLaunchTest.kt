/*
 * Starts several of the app's activities one after another under Robolectric with native graphics,
 * and checks that each shows text on its first screen. For each activity, launch builds it from
 * the class named in its Intent and runs it through setup. It then advances the main looper's
 * clock in small steps, reads the window's texts through ScreenTexts, and destroys the activity.
 * Where a ViewModel class is given, launch also checks that the activity's ViewModelStore holds
 * it. lastActivity keeps the most recent activity, so the test can look at its views after launch
 * has returned.
 */
package com.welnotra.test

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.provider.Settings
import androidx.lifecycle.ViewModel
import androidx.test.core.app.ApplicationProvider
import com.cs.bd.subscribe.client.custom.SubscribeData
import com.cs.bd.subscribe.officialstyle.activity.SubscribeActivity
import com.welnotra.test.ui.hair.HairResultActivity
import com.welnotra.test.ui.hair.HairViewModel
import com.welnotra.test.ui.home.HomeActivity
import com.welnotra.test.ui.home.HomeViewModel
import com.welnotra.test.ui.scanpreview.FaceType
import com.welnotra.test.ui.scanpreview.ScanPreviewActivity
import com.welnotra.test.ui.scanresult.ScanActivity
import com.welnotra.test.ui.scanresult.ScanViewModel
import com.zalvilix.debug.SimpleLogActivity
import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import server.StandInServer
import start.ScreenTexts
import java.io.File
import java.time.Duration

/** Each activity of the manifest, started from its own Intent under WelnoTra, draws its first screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ActivitiesLaunchTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun serverUp() {
            // Reading the property is the whole step: its value is thrown away, and only the
            // access before the first test matters.
            StandInServer.server
        }
    }

    /**
     * Written by every launch, so after the last launch it refers to the last activity started,
     * even though that activity has been destroyed.
     */
    private var lastActivity: Activity? = null
    private val app = ApplicationProvider.getApplicationContext<WelnoTra>()

    /**
     * Writes a 120×160 dark grey PNG to the cache directory, with a 60×80 skin-toned rectangle (x
     * 30..89, y 40..119), and returns its path. Each call overwrites the same face.png.
     */
    private fun photo(): String {
        val bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.DKGRAY) }
        for (x in 30 until 90) for (y in 40 until 120) bitmap.setPixel(x, y, Color.rgb(224, 172, 140))
        return File(app.cacheDir, "face.png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }.path
    }

    /**
     * Class.forName on the component's class name needs an Intent with an explicit component:
     * intent.component!! throws on an implicit one.
     */
    private fun launch(intent: Intent, viewModel: Class<out ViewModel>? = null): List<String> {
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
        val activity: Activity = controller.get()
        // 20 steps of 50 ms on the looper's clock, plus 10 ms of real sleep each, give 1 s of
        // looper time. The sleeps let background threads post their results between steps.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        lastActivity = activity
        val texts = ScreenTexts.of(activity.window.decorView)
        println("${activity.javaClass.simpleName}: $texts")
        if (viewModel != null) {
            val store = (activity as androidx.activity.ComponentActivity).viewModelStore
            // Default-keyed ViewModels are stored under a key that ends with the class's name, so
            // a match by suffix finds the ViewModel that the activity obtained.
            assertTrue("${viewModel.simpleName} from the graph", store.keys().any { it.endsWith(viewModel.name) })
        }
        // The texts were captured before this teardown, so the next launch starts with no live
        // activity left from this one.
        controller.pause().stop().destroy()
        return texts
    }

    @Test
    fun everyActivityDrawsItsFirstScreenWithItsViewModelFromTheGraph() {
        // Frames only on the looper's clock: the scan preview's endless Lottie would otherwise keep setup() busy.
        ShadowChoreographer.setPaused(true)
        // Gives ANDROID_ID a fixed value, so any code that reads the device id gets a non-null
        // string.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "launch-test")
        val path = photo()
        assertTrue(launch(Intent(app, HomeActivity::class.java), HomeViewModel::class.java).isNotEmpty())
        assertTrue(launch(Intent(app, ScanPreviewActivity::class.java)).isNotEmpty())
        // The face type is passed as the name of the first FaceType constant, so the extra stays
        // valid whichever constants exist.
        assertTrue(launch(Intent(app, ScanActivity::class.java).putExtra("key_photo_path", path).putExtra("key_face_type", FaceType.values().first().name), ScanViewModel::class.java).isNotEmpty())
        val style = ExtraStyleBean(name = "Bob")
        assertTrue(launch(Intent(app, HairResultActivity::class.java).putExtra("key_origin_path", path).putExtra("key_style_config", style).putExtra("key_image_from", "gallery"), HairViewModel::class.java).isNotEmpty())
        // The subscribe screen's data is set statically before the launch, so it is already in
        // place when the activity starts.
        SubscribeActivity.setSubscribeData(SubscribeData().apply {
            title = "Go VIP"; subTitle = ""; banner = ""; description = ""; moreText = ""; buttonConfirmText = "Continue"
            setSubscribeItems(mutableListOf(SubscribeData.SubscribeItem().apply {
                subscribeId = "welnotra.vip.weekly"; priceId = 1; itemTitle = "Weekly"; itemSubTitle = "null"; label = ""
            }))
        })
        assertTrue(launch(Intent(app, SubscribeActivity::class.java).putExtra("cfgType", "test")).isNotEmpty())
        launch(Intent(app, SimpleLogActivity::class.java))
        // After the log activity's launch, lastActivity is that activity. The first child of its
        // content view must be a RecyclerView that has been given a width.
        val logList = lastActivity!!.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0)
        assertTrue(logList is androidx.recyclerview.widget.RecyclerView && logList.width > 0)
    }
}
