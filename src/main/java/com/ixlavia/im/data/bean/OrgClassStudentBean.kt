/*
 * Holds one student's avatar, ids, position and real name. It is made Parcelable by writing six
 * nullable strings in a fixed order and reading them back in that same order. OrgClassBean embeds
 * these records directly inside its own parcel.
 */
package com.ixlavia.im.data.bean

import android.os.Parcel
import android.os.Parcelable

data class OrgClassStudentBean(
        val avatar: String?,
        val id: String?,
        val positionId: String?,
        val positionName: String?,
        val realName: String?,
        val userId: String?
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeString accepts null, so a null field comes back as null without needing a separate
     * flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar)
        parcel.writeString(id)
        parcel.writeString(positionId)
        parcel.writeString(positionName)
        parcel.writeString(realName)
        parcel.writeString(userId)
    }

    companion object CREATOR : Parcelable.Creator<OrgClassStudentBean>{
        /**
         * Reads must follow the order avatar, id, positionId, positionName, realName, userId to
         * match writeToParcel, because a parcel stores values by position, not by name.
         */
        override fun createFromParcel(parcel: Parcel): OrgClassStudentBean {
            val avatar = parcel.readString()
            val id = parcel.readString()
            val positionId = parcel.readString()
            val positionName = parcel.readString()
            val realName = parcel.readString()
            val userId = parcel.readString()
            return OrgClassStudentBean(avatar, id, positionId, positionName, realName, userId)
        }

        override fun newArray(size: Int): Array<OrgClassStudentBean?> {
            return arrayOfNulls(size)
        }

    }
}
