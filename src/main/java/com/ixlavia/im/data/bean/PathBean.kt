/*
 * Holds an id and a name pair that can be passed through a Parcel.
 */
package com.ixlavia.im.data.bean

import android.os.Parcel
import android.os.Parcelable

data class PathBean(val id: String?, val name: String?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * id is written before name, and createFromParcel reads them in that same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(id)
            writeString(name)
        }
    }

    companion object CREATOR : Parcelable.Creator<PathBean> {
        override fun createFromParcel(parcel: Parcel): PathBean {
            return parcel.run {
                PathBean(readString(), readString())
            }
        }

        override fun newArray(size: Int): Array<PathBean?> {
            return arrayOfNulls(size)
        }
    }
}
