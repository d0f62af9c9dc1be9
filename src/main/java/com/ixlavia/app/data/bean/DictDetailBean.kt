/*
 * Holds a dictionary entry as four nullable strings and carries it across Android components as a
 * Parcelable, written and read back field by field.
 */
package com.ixlavia.app.data.bean

import android.os.Parcel
import android.os.Parcelable

data class DictDetailBean(val label: String?, val text: String?, val value: String?, val parent: String?): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order must match createFromParcel, which reads the fields by position; null fields are
     * written and read back as null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(label)
        out.writeString(text)
        out.writeString(value)
        out.writeString(parent)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DictDetailBean> = Creator()
    }

    class Creator : Parcelable.Creator<DictDetailBean> {
        override fun createFromParcel(parcel: Parcel): DictDetailBean {
            return DictDetailBean(
                    parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<DictDetailBean?> {
            return arrayOfNulls(size)
        }
    }

}
