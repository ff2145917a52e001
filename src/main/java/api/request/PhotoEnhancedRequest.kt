/*
 * Gson request body for photo enhancement. All four fields are non-null, so each is always sent.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class PhotoEnhancedRequest(
    @SerializedName("url") val url: String,
    @SerializedName("save_result") val saveResult: Boolean,
    @SerializedName("provider") val provider: Int,
    @SerializedName("repair_scratch") val repairScratch: Boolean,
)
