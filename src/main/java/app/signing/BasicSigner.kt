/*
 * Supplies the basic key and IV from AppConfig to the inherited BaseSigner flow and overrides
 * nothing else.
 */
package app.signing

import android.content.Context
import config.AppConfig

/** Basic signature flow. */
class BasicSigner(context: Context) : BaseSigner(context) {
    override fun getKey(): String = AppConfig.basicKey()
    override fun getIv(): String = AppConfig.basicIv()
}
