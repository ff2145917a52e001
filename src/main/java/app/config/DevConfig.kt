package app.config

/**
 * The environment AppConfig uses while the stored config type is "dev": a development build whose
 * users count as internal.
 */
open class DevConfig {
    /**
     * Open so ProductionConfig can turn it off; the dev answer is true.
     */
    open fun isInternalUser(): Boolean = true
}
