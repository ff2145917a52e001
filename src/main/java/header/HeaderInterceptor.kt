package header

import config.AppConfig
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends each ApiService call to its service: the `host` header (graphics, cloud or navigation) names
 * the AppConfig base URL whose scheme and host replace the request's, and is then removed. Path,
 * query and port stay those of the request. A request without that header passes unchanged.
 */
class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Any other value, or no host header, goes on as it is, with the header kept.
        val baseUrl = when (request.header("host")) {
            "graphics" -> AppConfig.graphicBaseUrl()
            "cloud" -> AppConfig.basicBaseUrl()
            "navigation" -> AppConfig.navigationBaseUrl()
            else -> return chain.proceed(request)
        }.toHttpUrl()
        // Only the scheme and host are taken from the base URL, so a port or path it names is
        // dropped.
        val url = request.url.newBuilder().scheme(baseUrl.scheme).host(baseUrl.host).build()
        return chain.proceed(request.newBuilder().url(url).removeHeader("host").build())
    }
}
