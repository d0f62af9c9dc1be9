/*
 * Carries a nullable id and name through an Android Parcel, writing and reading them as two
 * strings in the same fixed order.
 */
package com.ixlavia.im.data.bean

import android.os.Parcel
import android.os.Parcelable

data class EmployeeIdBean(val id: String?, val name: String?) : Parcelable {
    /**
     * Reads id first and name second, matching writeToParcel; reversing either side would swap the
     * two fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR lets EmployeeMapBean rebuild nested instances through
     * EmployeeIdBean.CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<EmployeeIdBean> {
        override fun createFromParcel(parcel: Parcel): EmployeeIdBean {
            return EmployeeIdBean(parcel)
        }

        override fun newArray(size: Int): Array<EmployeeIdBean?> {
            return arrayOfNulls(size)
        }
    }
}
