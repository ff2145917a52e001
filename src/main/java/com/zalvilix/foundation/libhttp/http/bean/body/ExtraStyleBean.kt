/*
 * Holds one style entry parsed by Gson, each property taken from the JSON key in its
 * SerializedName; every property is nullable, so any key may be missing.
 */
package com.zalvilix.foundation.libhttp.http.bean.body

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only the first five properties are var and can be changed after parsing; the rest are fixed once
 * built.
 */
data class ExtraStyleBean(
    @SerializedName("entrance") var entrance: StyleEntrance? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("image") var image: String? = null,
    @SerializedName("icon") var icon: String? = null,
    @SerializedName("extra") var extra: String? = null,
    @SerializedName("style") val style: ExtraStyleConfigBean? = null,
    @SerializedName("gender") val gender: String? = null,
    @SerializedName("skin") val skin: String? = null,
    @SerializedName("shape") val shape: String? = null,
    @SerializedName("priority") val priority: Int? = null,
    @SerializedName("vip") val vip: Int? = null
) : Serializable
