/*
 * Holds one creative menu detail entry that Gson fills from the JSON keys named in
 * @SerializedName, and that Android can pass between components as a Parcelable. writeToParcel
 * writes the seventeen constructor values in declaration order, and the Parcel constructor reads
 * them back in that same order, so the two must always change together. The CREATOR companion is
 * how the platform rebuilds instances from a Parcel.
 */
package com.zalvilix.foundation.libhttp.http.bean.body

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 创意菜单详情
 *
 */
data class GeniusMenuDetailResp(
    @SerializedName("id")
    var id: Long = 0L,
    @SerializedName("menu_id")
    var menuId: Long = 0L,
    @SerializedName("origin_image")
    var originImage: String = "",
    @SerializedName("effect_image")
    var effectImage: String = "",
    @SerializedName("function")
    var function: String = "",
    @SerializedName("author")
    var author: String = "",
    @SerializedName("use_count")
    var useCount: String = "0",
    var bannerRes: Int = 0,
    @SerializedName("material")
    var material: String = "",
    @SerializedName("resource_id")
    var resourceId: Long = 0,
    @SerializedName("superscript")
    var superscript: Int = 0,
    @SerializedName("height")
    var height: Int = 300,
    @SerializedName("width")
    var width: Int = 400,

    @SerializedName("ext_resource1")
    private val videoUrl: String? = null,
    @SerializedName("ext_resource2")
    private val videoDetailUrl: String? = null,
    @SerializedName("description")// 视频描述
    private val description: String? = null,

    @SerializedName("channels")
    private val channels: ArrayList<Int>? = null
) : Parcelable {
    /**
     * Reads values in exactly the order writeToParcel wrote them; a mismatch would shift every
     * later value into the wrong field. The non-null String fields fall back to an empty string if
     * a null is read, while the three nullable strings keep null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readArrayList(ClassLoader.getSystemClassLoader()) as? ArrayList<Int>
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(menuId)
        dest.writeString(originImage)
        dest.writeString(effectImage)
        dest.writeString(function)
        dest.writeString(author)
        dest.writeString(useCount)
        dest.writeInt(bannerRes)
        dest.writeString(material)
        dest.writeLong(resourceId)
        dest.writeInt(superscript)
        dest.writeInt(height)
        dest.writeInt(width)
        dest.writeString(videoUrl)
        dest.writeString(videoDetailUrl)
        dest.writeString(description)
        // Written as a generic list. The reader gets it back with readArrayList and a safe cast,
        // which yields null if the result is not an ArrayList.
        dest.writeList(channels)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the platform can find it. newArray only allocates a null-filled array of
     * the requested size.
     */
    companion object CREATOR : Parcelable.Creator<GeniusMenuDetailResp> {
        override fun createFromParcel(parcel: Parcel): GeniusMenuDetailResp {
            return GeniusMenuDetailResp(parcel)
        }

        override fun newArray(size: Int): Array<GeniusMenuDetailResp?> {
            return arrayOfNulls(size)
        }
    }
}
