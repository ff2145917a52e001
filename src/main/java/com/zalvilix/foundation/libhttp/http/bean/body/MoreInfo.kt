/*
 * Holds the extra settings carried in a resource's "more" JSON and round-trips them through a
 * Parcel. All three are nullable strings that default to "0" when the class is built without
 * arguments.
 */
package com.zalvilix.foundation.libhttp.http.bean.body

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 资源的附加信息，来自资源的 "more" 字段
 */
class MoreInfo(
    @SerializedName("imagesave")
    private val imageSave: String? = "0",

    @SerializedName("priority")
    private val priority: String? = "0",

    @SerializedName("original")
    private val original: String? = "0"
) : Parcelable {

    /**
     * Reads the three strings in the same order writeToParcel writes them: imageSave, priority,
     * original.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imageSave)
        dest.writeString(priority)
        dest.writeString(original)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MoreInfo> {
        override fun createFromParcel(source: Parcel): MoreInfo {
            return MoreInfo(source)
        }

        override fun newArray(size: Int): Array<MoreInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * trimIndent strips the shared leading spaces, giving three lines such as "imagesave: 0".
     */
    override fun toString(): String {
        return """
            imagesave: $imageSave
            priority: $priority
            original: $original
        """.trimIndent()
    }

}
