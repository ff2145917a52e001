/*
 * Gson request body for a colorize call, whose four fields are all required with none defaulted.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class CloudColorizeRequest(
    @SerializedName("url") val url: String,
    @SerializedName("save_result") val saveResult: Boolean,
    @SerializedName("provider") val provider: Int,
    @SerializedName("super_clear") val superClear: Boolean
)
