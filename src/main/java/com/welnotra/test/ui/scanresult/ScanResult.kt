/*
 * Holds the scan result screen state: Success has every result field non-null, while Analyzing
 * carries the same fields as optional alongside a stage number and dialog flags.
 */
package com.welnotra.test.ui.scanresult

import com.welnotra.test.ui.scanpreview.FaceType
import vision.response.CelebrityBean as Celebrity

sealed class ScanResultState {
    data class Success(
        val faceType: FaceType,
        val tags: Map<String, String>,
        val imageUrl: String,
        val celebrity: List<Celebrity>,
        val recommendHair: List<HairStyle>,
    ) : ScanResultState()

    /**
     * Defaults let a stage be built before any result arrives, and the three dialog flags are
     * independent Booleans.
     */
    data class Analyzing(
        val stage: Int,
        val faceType: FaceType? = null,
        val tags: Map<String, String>? = null,
        val imageUrl: String? = null,
        val celebrity: List<Celebrity>? = null,
        val recommendHair: List<HairStyle>? = null,
        val showCloudProcessDialog: Boolean = false,
        val showNetworkErrorDialog: Boolean = false,
        val showFailedDialog: Boolean = false,
    ) : ScanResultState()
}
