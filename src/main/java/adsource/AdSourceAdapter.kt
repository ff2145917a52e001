package adsource

/**
 * Loads one ad format from one ad network; the result goes to the listener.
 */
interface AdSourceAdapter {
    /**
     * The tradplus adapters answer a null or empty ad unit id with onFailed(-1).
     */
    fun load(adSrcCfg: AdSourceConfig, listener: AdLoadListener)
}
