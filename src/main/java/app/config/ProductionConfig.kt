package app.config

/** The production environment, AppConfig's default: its users are not internal. */
class ProductionConfig : DevConfig() {
    /**
     * Production users never count as internal.
     */
    override fun isInternalUser(): Boolean = false
}
