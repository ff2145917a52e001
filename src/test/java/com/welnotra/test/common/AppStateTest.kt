/*
 * Checks AppState's launch bookkeeping and the environment and URL values of AppConfig. The first
 * test keeps all its state in MMKV, so MMKV is initialised first, and the order of launches
 * matters. The second test changes a system property and restores it in a finally block, so other
 * tests in the same JVM keep their port.
 */
package com.welnotra.test.common

import androidx.test.core.app.ApplicationProvider
import com.zalvilix.foundation.base.component.BaseApp
import com.zalvilix.foundation.base.utils.MmkvUtils
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class AppStateTest {

    @Test
    fun launchesAreCountedAndTheSecondStartIsAReturningUser() {
        // AppState reads and writes its counters through MMKV, so MMKV has to be initialised
        // before the first recordAppLaunch.
        MmkvUtils.init(ApplicationProvider.getApplicationContext())

        AppState.recordAppLaunch()
        assertTrue(AppState.isFirstLaunch())
        assertTrue(AppState.isNewUser())
        // On the day of the first launch, the days since install count as 1, not 0.
        assertEquals(1, AppState.getDaysSinceInstall())
        // The stored config type is missing, so the production environment is chosen.
        assertFalse(AppConfig.isInternalUser())

        AppState.recordAppLaunch()
        assertEquals(2, AppState.getEnterAppCount())
        assertFalse(AppState.isNewUser())

        MmkvUtils.put("key_switch_config_type", "dev")
        // Changing the stored type has no effect until initEnvConfig reads it again.
        AppState.initEnvConfig()
        assertTrue(AppConfig.isInternalUser())
    }

    @Test
    fun settingsComeFromTheShippedFileAndThePortFromItsProperty() {
        assertEquals("http://127.0.0.3", AppConfig.graphicBaseUrl())
        // A stand-in server started by another test may have set the port: it is put back after.
        val port = System.getProperty(AppConfig.PORT_PROPERTY)
        System.setProperty(AppConfig.PORT_PROPERTY, "18123")
        try {
            assertEquals("http://127.0.0.1:18123", AppConfig.baseUrl())
            System.clearProperty(AppConfig.PORT_PROPERTY)
            // Once the property is cleared, the port falls back to 18080.
            assertEquals("http://127.0.0.1:18080", AppConfig.baseUrl())
        } finally {
            if (port == null) System.clearProperty(AppConfig.PORT_PROPERTY) else System.setProperty(AppConfig.PORT_PROPERTY, port)
        }
    }
}
