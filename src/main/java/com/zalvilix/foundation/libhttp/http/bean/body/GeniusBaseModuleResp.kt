/*
 * Models one base module, read from JSON by Gson and passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the six fields in the same
 * order and types, and the CREATOR companion sends unparcelling to that constructor. Equality and
 * hashing cover all six fields, so two modules match only when their resource and user group lists
 * are equal element by element.
 */
package com.zalvilix.foundation.libhttp.http.bean.body

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 视频编辑模版 基础模块
 */
class GeniusBaseModuleResp(
    @SerializedName("id")
    private val id: Long,
    @SerializedName("name")
    private val name: String?,
    @SerializedName("label")
    private val label: String?,
    @SerializedName("resources")
    private val resources: List<GeniusResourceResp>?,
    @SerializedName("cover")
    private val cover: String?,
    @SerializedName("user_group")
    private val userGroup: List<Int>?
) : Parcelable {

    /**
     * Reads the fields back in the order writeToParcel wrote them. Resources are rebuilt through
     * GeniusResourceResp.CREATOR, and a user group array written as null comes back as a null
     * list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(GeniusResourceResp.CREATOR),
        parcel.readString(),
        parcel.createIntArray()?.toList()
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeniusBaseModuleResp) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (label != other.label) return false
        if (resources != other.resources) return false
        if (cover != other.cover) return false
        if (userGroup != other.userGroup) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (label?.hashCode() ?: 0)
        result = 31 * result + (resources?.hashCode() ?: 0)
        result = 31 * result + (cover?.hashCode() ?: 0)
        result = 31 * result + (userGroup?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GeniusBaseModuleResp(id=$id, name=$name, label=$label, resources=$resources, cover=$cover, userGroup=$userGroup)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(label)
        parcel.writeTypedList(resources)
        parcel.writeString(cover)
        // Turns the list into an IntArray for the parcel; writeIntArray with null writes a marker
        // that createIntArray turns back into null.
        parcel.writeIntArray(userGroup?.toIntArray())
    }

    companion object CREATOR : Parcelable.Creator<GeniusBaseModuleResp> {
        override fun createFromParcel(parcel: Parcel): GeniusBaseModuleResp {
            return GeniusBaseModuleResp(parcel)
        }

        override fun newArray(size: Int): Array<GeniusBaseModuleResp?> {
            return arrayOfNulls(size)
        }
    }
}
