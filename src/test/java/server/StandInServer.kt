package server

import config.AppConfig
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * The stand-in backend for tests: started once per class loader on a free port, which AppConfig
 * then reports, at every host that the app's base URLs name.
 */
object StandInServer {
    val server: BackendServer by lazy {
        val hosts = listOf(
            AppConfig.baseUrl(), AppConfig.releaseBaseUrl(), AppConfig.basicBaseUrl(),
            AppConfig.graphicBaseUrl(), AppConfig.desBaseUrl(), AppConfig.navigationBaseUrl()
        ).map { it.toHttpUrl().host }.distinct()
        BackendServer.start(0, *hosts.toTypedArray()).also {
            System.setProperty(AppConfig.PORT_PROPERTY, it.port.toString())
        }
    }
}
