/*
 * Describes one creative resource item that Gson parses from JSON and that is passed between
 * Android components as a Parcelable. writeToParcel writes the ten constructor values, and the
 * Parcel constructor reads them back in the same order. The "more" field travels as raw JSON text
 * and is turned into a MoreInfo when an instance is rebuilt from a Parcel.
 */
package com.zalvilix.foundation.libhttp.http.bean.body

import android.os.Parcel
import android.os.Parcelable
import com.zalvilix.foundation.base.utils.JsonUtils
import com.google.gson.annotations.SerializedName

/**
 * 创意理容资源
 *
 */
class GeniusResourceResp(
    /**
     * 效果图id
     */
    @SerializedName("id")
    private val id: Long = 0,

    /**
     * 名称
     */
    @SerializedName("name")
    private val name: String? = null,

    /**
     * 缩略图
     */
    @SerializedName("thumbnail")
    private val thumbnail: String? = null,

    /**
     * 右上角标
     */
    @SerializedName("superscript")
    private val superscript: Int = 0,

    /**
     * 是否 为VIP数据，true为vip数据
     */
    @SerializedName("pay")
    private val pay: Boolean = false,

    @SerializedName("url")
    private val url: String? = null,

    /**
     * 用户分组
     */
    @SerializedName("user_group")
    private val userGroup: IntArray? = null,

    /**
     * 渠道分组
     */
    @SerializedName("channels")
    private val channels: IntArray? = null,

    /**
     * 备注
     */
    @SerializedName("remark")
    private val remark: String? = null,

    /**
     * 附加信息的 JSON，解析为 [moreInfo]
     */
    @SerializedName("more")
    private val moreJson: String? = null
) : Parcelable {

    /**
     * Not part of the primary constructor and not written to the Parcel. It is rebuilt from
     * moreJson each time the Parcel constructor runs; otherwise it stays null until it is
     * assigned.
     */
    var moreInfo: MoreInfo? = null

    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.createIntArray(),
        parcel.createIntArray(),
        parcel.readString(),
        parcel.readString()
    ) {
        // Runs after all ten values have been read, so moreJson is already set when it is parsed.
        moreInfo = JsonUtils.fromJson(moreJson, MoreInfo::class.java)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(thumbnail)
        parcel.writeInt(superscript)
        // pay travels as a byte: true is written as 1 and false as 0, and the reader treats any
        // non-zero byte as true.
        parcel.writeByte(if (pay) 1 else 0)
        parcel.writeString(url)
        // The int arrays are read back with createIntArray, which allocates a new array from the
        // stored length.
        parcel.writeIntArray(userGroup)
        parcel.writeIntArray(channels)
        parcel.writeString(remark)
        parcel.writeString(moreJson)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GeniusResourceResp> {
        override fun createFromParcel(parcel: Parcel): GeniusResourceResp {
            return GeniusResourceResp(parcel)
        }

        override fun newArray(size: Int): Array<GeniusResourceResp?> {
            return arrayOfNulls(size)
        }
    }
}
