/*
 * Sends one statistic for an ad code and action, plus up to seven optional strings.
 */
package app.ads

interface StatUploader {
    fun uploadStat(
        adCode: Int, action: String,
        extra1: String? = null, extra2: String? = null, extra3: String? = null, extra4: String? = null,
        extra5: String? = null, extra6: String? = null, extra7: String? = null,
    )
}
