/*
 * Maps a scheme-plus-host string to a signer, falling back to a pass-through signer when no
 * configured URL matches.
 */
package app.signing

import android.content.Context
import config.AppConfig

/**
 * Build signer strategy based on base URL.
 */
object SignerFactory {
    fun createSigner(context: Context, baseUrl: String): Signer {
        // Matching is exact string equality, and the first equal branch wins. Because the
        // interceptor passes only scheme and host, a configured URL with a port, path or trailing
        // slash never matches.
        return when (baseUrl) {
            AppConfig.releaseBaseUrl() -> ReleaseSigner(context)
            AppConfig.basicBaseUrl() -> BasicSigner(context)
            AppConfig.graphicBaseUrl() -> GraphicSigner(context)
            AppConfig.desBaseUrl() -> DesSigner(context)
            AppConfig.navigationBaseUrl() -> NavigationSigner(context)
            else -> PassThroughSigner()
        }
    }
}
