/*
 * Supplies the release key and IV from AppConfig to the inherited BaseSigner flow.
 */
package app.signing

import android.content.Context
import config.AppConfig

/** Release signature flow. */
class ReleaseSigner(context: Context) : BaseSigner(context) {
    override fun getKey(): String = AppConfig.releaseKey()
    override fun getIv(): String = AppConfig.releaseIv()
}
