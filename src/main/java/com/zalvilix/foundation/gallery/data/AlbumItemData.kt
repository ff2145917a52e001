/*
 * Carries one media item's metadata so it can pass between components as a Parcelable. The Parcel
 * constructor reads the fields back in exactly the order writeToParcel writes them. equals and
 * hashCode cover the same twelve fields, so equal items hash alike.
 */
package com.zalvilix.foundation.gallery.data

import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class AlbumItemData(
    val albumName: String, // 相册名
    val itemName: String, //项名
    val type: Int, //类型
    val path: String?, //实际路径
    val uri: Uri, //uri
    val sizeBytes: Long, //内容大小 byte
    val widthPx: Int, //内容宽度 px
    val heightPx: Int, //内容高度 px
    val durationMillis: Long, // 视频长度
    val createDate: Long, //创建日期
    val degree: Int, //媒体角度
    val extras: Bundle?
    ) : Parcelable {
    /**
     * Reads must follow writeToParcel's order field for field. A null name string becomes the text
     * "null", and a missing uri becomes Uri.EMPTY instead of failing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readParcelable(Uri::class.java.classLoader) ?: Uri.EMPTY,
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readBundle(Bundle::class.java.classLoader)
    )

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Kotlin classes are final by default, so this check matches only AlbumItemData itself.
        if (other !is AlbumItemData) return false

        if (albumName != other.albumName) return false
        if (itemName != other.itemName) return false
        if (type != other.type) return false
        if (path != other.path) return false
        if (uri != other.uri) return false
        if (sizeBytes != other.sizeBytes) return false
        if (widthPx != other.widthPx) return false
        if (heightPx != other.heightPx) return false
        if (durationMillis != other.durationMillis) return false
        if (createDate != other.createDate) return false
        if (degree != other.degree) return false
        if (extras != other.extras) return false
        return true
    }

    override fun hashCode(): Int {
        // Combines the fields in the same order as equals with the usual 31 multiplier; Int
        // overflow wraps silently, and a null path or extras contributes 0.
        var result = albumName.hashCode()
        result = 31 * result + itemName.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (path?.hashCode() ?: 0)
        result = 31 * result + uri.hashCode()
        result = 31 * result + sizeBytes.hashCode()
        result = 31 * result + widthPx.hashCode()
        result = 31 * result + heightPx.hashCode()
        result = 31 * result + durationMillis.hashCode()
        result = 31 * result + createDate.hashCode()
        result = 31 * result + degree.hashCode()
        result = 31 * result + (extras?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AlbumItemData(albumName='$albumName', itemName='$itemName', type=$type, path=$path, uri=$uri, sizeBytes=$sizeBytes, widthPx=$widthPx, heightPx=$heightPx, durationMills=$durationMillis, createDate=$createDate, degree=$degree, extras=$extras)"
    }

    /**
     * Adding or reordering a field here needs the same change in the Parcel constructor, or every
     * later field is read from the wrong slot.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(albumName)
        parcel.writeString(itemName)
        parcel.writeInt(type)
        parcel.writeString(path)
        parcel.writeParcelable(uri, flags)
        parcel.writeLong(sizeBytes)
        parcel.writeInt(widthPx)
        parcel.writeInt(heightPx)
        parcel.writeLong(durationMillis)
        parcel.writeLong(createDate)
        parcel.writeInt(degree)
        parcel.writeBundle(extras)
    }

    /**
     * Naming the companion CREATOR makes Kotlin expose it as the static CREATOR field that Android
     * looks up when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<AlbumItemData> {
        override fun createFromParcel(parcel: Parcel): AlbumItemData {
            return AlbumItemData(parcel)
        }

        override fun newArray(size: Int): Array<AlbumItemData?> {
            // Returns an array of nulls of the requested size for the caller to fill.
            return arrayOfNulls(size)
        }
    }

}
