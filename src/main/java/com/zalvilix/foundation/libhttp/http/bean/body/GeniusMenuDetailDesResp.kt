/*
 * Carries an author and link, minimum and maximum counts, time, text, two more int fields, a tag
 * and a list of Float durations, each read by Gson from the JSON key in its SerializedName. The
 * properties are var but private, so only this class can change them. Parceling writes ten values
 * in a fixed order, and the Parcel constructor must read them back in that same order. The
 * duration list is stored as a generic list, not a typed one.
 */
package com.zalvilix.foundation.libhttp.http.bean.body

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 视频编辑模版 详情 介绍
 */
class GeniusMenuDetailDesResp(@SerializedName("author")
                              private var author: String?,
                              @SerializedName("authorlink")
                              private var authorLink: String?,
                              @SerializedName("maxCount")
                              private var maxCount: Int,
                              @SerializedName("minCount")
                              private var minCount: Int,
                              @SerializedName("time")
                              private var time: String?,
                              @SerializedName("text")
                              private var text: String?,
                              @SerializedName("facenum")
                              private var facenum: Int,
                              @SerializedName("imagesave")
                              private var imageSave: Int,
                              @SerializedName("tag")
                              private var tag: String?,
                              @SerializedName("materialDuration")
                              private var materialDurations: List<Float>?) : Parcelable {

    /**
     * Reads the ten values back in writeToParcel order. The duration list comes from readArrayList
     * with the system class loader and is cast with as?, so a null list stays null. Its element
     * type is taken as Float without a check, so writeToParcel must only ever put Floats in it.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readArrayList(ClassLoader.getSystemClassLoader()) as? List<Float>) {
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeniusMenuDetailDesResp) return false

        if (author != other.author) return false
        if (authorLink != other.authorLink) return false
        if (maxCount != other.maxCount) return false
        if (minCount != other.minCount) return false
        if (time != other.time) return false
        if (text != other.text) return false
        if (facenum != other.facenum) return false
        if (imageSave != other.imageSave) return false
        if (tag != other.tag) return false
        if (materialDurations != other.materialDurations) return false

        return true
    }

    /**
     * Folds each field in with the factor 31, in the same order equals compares them. Int fields
     * add their value directly, and null references add 0.
     */
    override fun hashCode(): Int {
        var result = author?.hashCode() ?: 0
        result = 31 * result + (authorLink?.hashCode() ?: 0)
        result = 31 * result + maxCount
        result = 31 * result + minCount
        result = 31 * result + (time?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + facenum
        result = 31 * result + imageSave
        result = 31 * result + (tag?.hashCode() ?: 0)
        result = 31 * result + (materialDurations?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GeniusMenuDetailDesResp(author=$author, authorLink=$authorLink, maxCount=$maxCount, minCount=$minCount, time=$time, text=$text, facenum=$facenum, imageSave=$imageSave, tag=$tag, materialDurations=$materialDurations)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order is the parcel layout: author, authorLink, maxCount, minCount, time, text,
     * facenum, imageSave, tag, then the duration list.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(author)
        parcel.writeString(authorLink)
        parcel.writeInt(maxCount)
        parcel.writeInt(minCount)
        parcel.writeString(time)
        parcel.writeString(text)
        parcel.writeInt(facenum)
        parcel.writeInt(imageSave)
        parcel.writeString(tag)
        // writeList stores each Float with a type tag so readArrayList can rebuild it; a null list
        // is written as a marker and read back as null.
        parcel.writeList(materialDurations)
    }

    companion object CREATOR : Parcelable.Creator<GeniusMenuDetailDesResp> {
        override fun createFromParcel(parcel: Parcel): GeniusMenuDetailDesResp {
            return GeniusMenuDetailDesResp(parcel)
        }

        override fun newArray(size: Int): Array<GeniusMenuDetailDesResp?> {
            return arrayOfNulls(size)
        }
    }
}
