package f2

/**
 * Loads one ad format from one ad network; the result goes to the listener.
 */
interface AdSourceAdapter {
    /**
     * The result may arrive later, posted to the main looper; the tests idle that looper before
     * checking.
     */
    fun loadAd(adSrcCfg: AdSourceConfig, listener: AdLoadListener)
}
