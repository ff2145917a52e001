package config

import android.content.Context
import app.config.DevConfig
import app.config.ProductionConfig
import com.welnotra.test.common.AppState
import com.zalvilix.foundation.base.component.BaseApp
import com.zalvilix.foundation.base.utils.DeviceUtils
import java.util.Properties

/**
 * The app's settings: read from the settings file `assets/app_settings.properties` that ships with
 * the app, and the environment chosen with [setEnvConfig]. The server port can be set with the
 * system property `welnotra.server.port` (a test or the start command sets it), the camera's
 * input image with `welnotra.camera.input`.
 */
object AppConfig {
    const val SETTINGS_FILE = "app_settings.properties"
    /**
     * Read on each serverPort call, so a test can set it after start.
     */
    const val PORT_PROPERTY = "welnotra.server.port"
    const val CAMERA_INPUT_PROPERTY = "welnotra.camera.input"

    /**
     * ProductionConfig until setEnvConfig runs. isInternalUser reads whichever config is set at
     * call time.
     */
    private var envConfig: DevConfig = ProductionConfig()

    /**
     * Loaded on first use. If the file is missing, that access throws IOException, and the next
     * access tries again.
     */
    private val settings: Properties by lazy {
        Properties().apply { context.assets.open(SETTINGS_FILE).use { load(it) } }
    }

    /**
     * A missing key throws instead of falling back to a default, so a misspelled key shows on
     * first use.
     */
    private fun setting(key: String): String =
        settings.getProperty(key) ?: throw IllegalStateException("missing setting $key in $SETTINGS_FILE")

    val context: Context get() = BaseApp.getApp()

    /**
     * Not synchronized; set this before other threads read the environment.
     */
    fun setEnvConfig(config: DevConfig) {
        envConfig = config
    }

    fun isInternalUser(): Boolean = envConfig.isInternalUser()

    /**
     * The system property wins over server.port. A value that is not a number throws
     * NumberFormatException.
     */
    fun serverPort(): Int = (System.getProperty(PORT_PROPERTY) ?: setting("server.port")).toInt()

    /** The picture file the camera stand-in (stubs/androidx/camera) captures its frames from. */
    fun cameraInputImage(): String = System.getProperty(CAMERA_INPUT_PROPERTY) ?: setting("camera.input")

    /** Root of every API call and of the uploaded files: `http://<host>:<port>`. */
    fun baseUrl(): String = "http://" + setting("server.host") + ":" + serverPort()

    /** Where the upload client puts files; the server serves them back under [baseUrl]. */
    fun uploadEndpoint(): String = baseUrl()

    /**
     * Every getter reads the loaded Properties on each call. None of these values has a default.
     */
    fun releaseBaseUrl(): String = setting("url.release")
    fun basicBaseUrl(): String = setting("url.basic")
    fun graphicBaseUrl(): String = setting("url.graphic")
    fun desBaseUrl(): String = setting("url.des")
    fun navigationBaseUrl(): String = setting("url.navigation")

    fun releaseKey(): String = setting("key.release")
    fun releaseIv(): String = setting("iv.release")
    fun basicKey(): String = setting("key.basic")
    fun basicIv(): String = setting("iv.basic")
    fun graphicKey(): String = setting("key.graphic")
    fun graphicIv(): String = setting("iv.graphic")
    fun desKey(): String = setting("key.des")
    fun desIv(): String = setting("iv.des")
    val secretKeyGraphic: String get() = setting("secret.graphic")

    fun secretId(): String = setting("oss.secret.id")
    fun secretKey(): String = setting("oss.secret.key")
    fun bucket(): String = setting("oss.bucket")

    /** The key of the ad-config cipher (Des.NewAdConfigDes). */
    fun encryptKey(): String = setting("key.ad.config")

    /** Where HttpLogCache uploads the request log: each log path on [baseUrl]. */
    fun httpLogUploadUrls(): List<String> = setting("http.log.upload.paths").split(",").map { baseUrl() + it.trim() }

    fun buyKey(): String = setting("buy.key")
    fun accessKey(): String = setting("access.key")

    /**
     * Parsed on every access. A value that is not a number throws NumberFormatException here, not
     * at load.
     */
    val productId: Int get() = setting("product.id").toInt()
    fun navigationProductId(): String = setting("navigation.product.id")
    fun statisticsProductId(): String = setting("statistics.product.id")
    val channel: Int get() = setting("channel").toInt()
    fun cid(): Int = setting("cid").toInt()

    /** The trends module. */
    val DEFAULT_MODULE_ID: String get() = setting("module.default")
    fun hairStyleModuleId(): String = setting("module.hair.style")
    fun colorStyleModuleId(): String = setting("module.color.style")
    fun hairModuleId(): String = setting("module.hair")
    fun shapeModuleId(): String = setting("module.shape")

    val packageName: String get() = context.packageName

    @Suppress("DEPRECATION")
    private val packageInfo get() = context.packageManager.getPackageInfo(context.packageName, 0)

    /**
     * versionCode is the low 32 bits of longVersionCode.
     */
    @Suppress("DEPRECATION")
    val versionCode: Int get() = packageInfo.versionCode
    /**
     * versionName may be absent from the manifest, giving "".
     */
    val versionName: String get() = packageInfo.versionName ?: ""

    /** The version sent in the device info of the requests: the version code. */
    fun versionNumber(): Int = versionCode

    /**
     * Read from the system on each access, not kept.
     */
    val deviceId: String get() = DeviceUtils.getDeviceId(context)

    /** The user id the A/B service knows this install by: its device id. */
    val userId: String get() = deviceId

    val installDays: Int get() = AppState.getDaysSinceInstall()

    /** The attribution user type; 0 (organic) until attribution reports one. */
    var userType: Int = 0
}
