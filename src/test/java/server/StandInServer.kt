package server

import config.AppConfig
import java.io.File
import java.net.URI
import java.util.Properties

/**
 * The stand-in backend for tests and the start command: started once per class loader on a free
 * port, which AppConfig then reports, at every host that the app's settings name. It reads the
 * settings file itself, so it can come up before the Application.
 */
object StandInServer {
    val server: BackendServer by lazy {
        val settings = Properties().apply {
            File("src/main/assets/${AppConfig.SETTINGS_FILE}").inputStream().use { load(it) }
        }
        // Values may be full urls or bare hosts; only the host is kept, and each host only once.
        val hosts = settings.stringPropertyNames().filter { it == "server.host" || it.startsWith("url.") }
            .map { key -> settings.getProperty(key).let { if (it.contains("://")) URI(it).host else it } }
            .distinct()
        // Port 0 picks a free port; the system property is how AppConfig learns it.
        BackendServer.start(0, *hosts.toTypedArray()).also {
            System.setProperty(AppConfig.PORT_PROPERTY, it.port.toString())
        }
    }
}
