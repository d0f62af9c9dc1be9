/*
 * Wraps an optional EmployeeIdBean so it can travel through a Parcel. writeToParcel emits an int
 * marker of 1 or 0, followed by the nested bean's fields when present. The Parcel constructor
 * reads that marker first and only then hands the parcel to EmployeeIdBean.CREATOR, so writer and
 * reader must keep the same order.
 */
package com.ixlavia.im.data.bean

import android.os.Parcel
import android.os.Parcelable

data class EmployeeMapBean(val positionId: EmployeeIdBean?) : Parcelable {
    // A leading int flag marks whether positionId follows
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else EmployeeIdBean.CREATOR.createFromParcel(parcel)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null positionId writes just the 0 marker, so the reader consumes one int and nothing
        // more.
        if (positionId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested strings follow the marker inline in the same parcel, with no length
            // prefix.
            positionId.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EmployeeMapBean> {
        override fun createFromParcel(parcel: Parcel): EmployeeMapBean {
            return EmployeeMapBean(parcel)
        }

        override fun newArray(size: Int): Array<EmployeeMapBean?> {
            return arrayOfNulls(size)
        }
    }
}
