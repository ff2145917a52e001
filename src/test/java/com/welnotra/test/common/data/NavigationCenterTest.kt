package com.welnotra.test.common.data

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.welnotra.test.common.repo.SimpleDataRepo
import com.zalvilix.foundation.base.component.BaseApp
import com.zalvilix.foundation.base.utils.MmkvUtils
import com.zalvilix.foundation.libhttp.http.HttpClient
import com.zalvilix.foundation.libhttp.http.bean.body.StyleEntrance
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.StandInServer
import vision.response.CelebrityBean

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class NavigationCenterTest {
    @Before
    fun setUp() {
        // Reading the property is enough to bring up the server that the modules fetch from.
        StandInServer.server
        MmkvUtils.init(ApplicationProvider.getApplicationContext())
        HttpClient.setContext(ApplicationProvider.getApplicationContext())
    }

    /**
     * Polls for up to 20 s, then idles the main looper once more, so callbacks posted just as the
     * condition became true also run.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun modulesLoadFromTheServerAreAnsweredByShapeAndGenderAndTheSecondStartReadsTheCache() {
        NavigationCenter.initialize()
        waitFor { NavigationCenter.getHairStyle() != null && NavigationCenter.getColorStyle() != null && NavigationCenter.listByShape("oval").isNotEmpty() }

        // Follows the first child at each of two levels, then maps the names of the children
        // below. For the hair module, these are the women's styles.
        val womenStyles = { module: CelebrityBean? -> module!!.children!![0].children!![0].children!!.map { it.name } }
        assertEquals(listOf("Pixie", "Long Layers"), womenStyles(NavigationCenter.getHairStyle()))
        assertEquals(listOf("Balanced#proportions", "Soft#jawline", "Rounded#chin", "Gentle#curves", "Even#width", "Slightly#longer"),
            NavigationCenter.listByShape("oval").map { it.name })
        // Filtering by gender as well as shape narrows oval to a single entry.
        assertEquals(listOf("Tyler"), NavigationCenter.listByShapeAndGender("oval", "man").map { it.name })
        assertEquals(listOf("Joy"), NavigationCenter.listByShapeAndGender("round", "woman").map { it.name })
        assertEquals(StyleEntrance.COLOR, NavigationCenter.getConfigById(12101)!!.entrance)
        // Every extra style, with its entrance, from both modules. The set ignores order.
        val styles = NavigationCenter.getExtraStyles().map { it!!.name to it.entrance }.toSet()
        assertEquals(setOf("Pixie" to StyleEntrance.HAIR, "Long Layers" to StyleEntrance.HAIR, "Crew Cut" to StyleEntrance.HAIR,
            "Side Part" to StyleEntrance.HAIR, "Copper" to StyleEntrance.COLOR, "Ash Blonde" to StyleEntrance.COLOR,
            "Burgundy" to StyleEntrance.COLOR), styles)

        // The next start: a fresh module finds the cache written by the first load and does not fetch.
        val again = NavigationData(AppConfig.hairStyleModuleId())
        // The first load writes the cache in the background, so the fresh module waits for a
        // non-empty file before it is enabled.
        waitFor { again.getCacheFile().length() > 0 }
        again.enable(true)
        waitFor { again.liveData().value != null }
        assertEquals(listOf("Pixie", "Long Layers"), womenStyles(again.liveData().value))
        // Still IDLE after its data arrived, which shows that the data came from the cache and no
        // fetch was made.
        assertEquals(SimpleDataRepo.FetchStatus.IDLE, again.fetchStatus())
    }

    @Test
    fun aSecondInitializeKeepsTheModulesThatTheFirstEnabled() {
        NavigationCenter.initialize()
        // A second initialize must not turn off the modules that the first one enabled.
        NavigationCenter.initialize()
        waitFor { NavigationCenter.getHairStyle() != null && NavigationCenter.getColorStyle() != null }
        assertNotNull(NavigationCenter.getHairStyle())
        assertNotNull(NavigationCenter.getColorStyle())
    }
}
