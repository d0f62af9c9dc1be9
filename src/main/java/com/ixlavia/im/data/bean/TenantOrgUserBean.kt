/*
 * Holds one user entry that can be shown as a typed list item and passed through a Parcel as four
 * nullable strings followed by the itemType int.
 */
package com.ixlavia.im.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.chad.library.adapter.base.entity.MultiItemEntity

data class TenantOrgUserBean(
    val gender: String?,
    val name: String?,
    val openUserId: String?,
    val position: String?,
    override var itemType: Int
) : Parcelable,MultiItemEntity {
    /**
     * Reads in the same order as writeToParcel. All four values are strings, so swapping two
     * writeString calls there would silently move, say, name into gender. These records are also
     * embedded inline in the other beans' parcels.
     */
    constructor(dest: Parcel) : this(
        dest.readString(),
        dest.readString(),
        dest.readString(),
        dest.readString(),
        dest.readInt()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(gender)
        dest.writeString(name)
        dest.writeString(openUserId)
        dest.writeString(position)
        dest.writeInt(itemType)
    }

    companion object CREATOR : Parcelable.Creator<TenantOrgUserBean> {
        override fun createFromParcel(parcel: Parcel): TenantOrgUserBean {
            return TenantOrgUserBean(parcel)
        }

        override fun newArray(size: Int): Array<TenantOrgUserBean?> {
            return arrayOfNulls(size)
        }
    }
}
