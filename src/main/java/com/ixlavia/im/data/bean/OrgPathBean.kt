/*
 * Holds one named entry with an id and makes it Parcelable as two nullable strings, name and then
 * id. OrgBean writes and reads a list of these inside its own parcel.
 */
package com.ixlavia.im.data.bean

import android.os.Parcel
import android.os.Parcelable

data class OrgPathBean(
        val name: String?, val id: String?
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(id)
    }

    companion object CREATOR : Parcelable.Creator<OrgPathBean>{
        /**
         * Reads name before id, matching the write order.
         */
        override fun createFromParcel(parcel: Parcel): OrgPathBean {
            val name = parcel.readString()
            val id = parcel.readString()
            return OrgPathBean(name, id)
        }

        override fun newArray(size: Int): Array<OrgPathBean?> {
            return arrayOfNulls(size)
        }

    }
}
