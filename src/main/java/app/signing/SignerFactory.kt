package app.signing

import android.content.Context
import config.AppConfig

/**
 * Build signer strategy based on base URL.
 */
object SignerFactory {
    fun createSigner(context: Context, baseUrl: String): Signer {
        return when (baseUrl) {
            AppConfig.releaseBaseUrl() -> ReleaseSignatureInterceptor(context)
            AppConfig.basicBaseUrl() -> BasicSignatureInterceptor(context)
            AppConfig.graphicBaseUrl() -> GraphicDeviceInterceptor(context)
            AppConfig.desBaseUrl() -> DesSignatureInterceptor(context)
            AppConfig.navigationBaseUrl() -> NavigationSignatureInterceptor(context)
            else -> PassThroughSigner()
        }
    }
}
