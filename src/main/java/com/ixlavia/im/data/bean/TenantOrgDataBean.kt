/*
 * Bundles a list of users and a list of tree nodes into one Parcelable value. Each list is written
 * as a presence flag, a size and then its elements, users before nodes. The Parcel constructor
 * reads the same sequence back, handing each element to that element type's own writeToParcel and
 * CREATOR.
 */
package com.ixlavia.im.data.bean

import android.os.Parcel
import android.os.Parcelable

data class TenantOrgDataBean(
    val userList: List<TenantOrgUserBean>?,
    val orgList: List<TenantOrgBean>?
) : Parcelable {
    /**
     * A 0 flag restores null. A nonzero flag is followed by a count, so an empty list returns
     * empty rather than null. The user list must be read first because it was written first.
     */
    constructor(dest: Parcel) : this(
        if (dest.readInt() == 0) null else ArrayList<TenantOrgUserBean>().apply {
            val n = dest.readInt()
            for (i in 0 until n) {
                this.add(TenantOrgUserBean.CREATOR.createFromParcel(dest))
            }
        },
        if (dest.readInt() == 0) null else ArrayList<TenantOrgBean>().apply {
            val n = dest.readInt()
            for (i in 0 until n) {
                this.add(TenantOrgBean.CREATOR.createFromParcel(dest))
            }
        }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (userList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(userList.size)
            for (elm in userList) {
                elm.writeToParcel(dest, flags)
            }
        }
        if (orgList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(orgList.size)
            for (elm2 in orgList) {
                elm2.writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<TenantOrgDataBean> {
        override fun createFromParcel(parcel: Parcel): TenantOrgDataBean {
            return TenantOrgDataBean(parcel)
        }

        override fun newArray(size: Int): Array<TenantOrgDataBean?> {
            return arrayOfNulls(size)
        }
    }
}
