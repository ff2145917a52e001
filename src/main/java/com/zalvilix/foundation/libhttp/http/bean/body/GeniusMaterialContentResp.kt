/*
 * Holds an id, a name and a list of base modules. It makes the whole tree parcelable by nesting
 * GeniusBaseModuleResp through that class's CREATOR. Field order in writeToParcel must match the
 * order the Parcel constructor reads.
 */
package com.zalvilix.foundation.libhttp.http.bean.body

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/*
* 视频编辑模版 内容
* */
class GeniusMaterialContentResp(@SerializedName("id") private val id: Int,
                                @SerializedName("name") private val name: String?,
                                @SerializedName("basic_modules") private val basicModules: List<GeniusBaseModuleResp>?) : Parcelable {

    /**
     * Reads id, name and module list in the order writeToParcel writes them; a module list written
     * as null comes back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.createTypedArrayList(GeniusBaseModuleResp.CREATOR))

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeniusMaterialContentResp) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (basicModules != other.basicModules) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from the id, since an Int is its own hash. Each later field is folded in with the
        // factor 31, and null fields add 0.
        var result = id
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (basicModules?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GeniusMaterialContentResp(id=$id, name=$name, basicModules=$basicModules)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeTypedList(basicModules)
    }

    companion object CREATOR : Parcelable.Creator<GeniusMaterialContentResp> {
        override fun createFromParcel(parcel: Parcel): GeniusMaterialContentResp {
            return GeniusMaterialContentResp(parcel)
        }

        override fun newArray(size: Int): Array<GeniusMaterialContentResp?> {
            return arrayOfNulls(size)
        }
    }
}
