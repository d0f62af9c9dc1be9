/*
 * Parcelable employee record that writes its fields to a Parcel and is rebuilt from one by the
 * nested Creator, exposed as CREATOR. Writer and reader must keep the same order: seven strings,
 * then a presence flag and the optional nested bean, then the checked flag.
 */
package com.ixlavia.im.data.bean

import android.os.Parcel
import android.os.Parcelable

data class EmployeeBean(
    val authStatus: String?,
    val authTime: String?,
    val avatar: String?,
    val id: String?,
    val positionId: String?,
    val realName: String?,
    val userId: String?,
    val echoMap: EmployeeMapBean?,
    var isChecked: Boolean,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(authStatus)
        writeString(authTime)
        writeString(avatar)
        writeString(id)
        writeString(positionId)
        writeString(realName)
        writeString(userId)
        // A 0/1 marker comes before the optional nested bean so the reader knows whether to read
        // it.
        if (echoMap == null) {
            writeInt(0)
        } else {
            writeInt(1)
            echoMap.writeToParcel(dest, flags)
        }
        // Booleans are written as ints: 1 for true and 0 for false, and any nonzero value reads
        // back as true.
        writeInt(if(isChecked) 1 else 0)
        Unit
    }

    class Creator : Parcelable.Creator<EmployeeBean> {

        override fun newArray(size: Int) = Array<EmployeeBean?>(size) { null }

        override fun createFromParcel(source: Parcel): EmployeeBean {
            return with(source) {
                EmployeeBean(
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    if (readInt() == 0) null else EmployeeMapBean.CREATOR.createFromParcel(source),
                    readInt() != 0
                )
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EmployeeBean> = Creator()
    }

}
