/*
 * Holds one person shown in the organization tree, with a selection flag and a list item type, and
 * writes all of them to a Parcel. createFromParcel reads them back in the same order.
 * OrgSecondBean parcels a node's users by calling these methods.
 */
package com.ixlavia.im.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

data class OrgUserBean(
    val avatar: String?,
    val id: String?,
    val positionId: String?,
    val positionName: String?,
    val realName: String?,
    val userId: String?,
    var isChecked: Boolean,
    override var itemType: Int
) : MultiItemEntity, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must stay the same as the read order in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(avatar)
            writeString(id)
            writeString(positionId)
            writeString(positionName)
            writeString(realName)
            writeString(userId)
            // The Boolean is stored as an int, and any nonzero value reads back as true.
            writeInt(if (isChecked) 1 else 0)
            writeInt(itemType)
        }
    }

    companion object CREATOR : Parcelable.Creator<OrgUserBean> {
        override fun createFromParcel(parcel: Parcel): OrgUserBean {
            return parcel.run {
                OrgUserBean(
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readInt() != 0,
                    readInt()
                )
            }
        }

        override fun newArray(size: Int): Array<OrgUserBean?> {
            return arrayOfNulls(size)
        }
    }
}
