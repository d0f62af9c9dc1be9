/*
 * Carries a course note record across Android Parcel boundaries by writing its fourteen nullable
 * strings in a fixed order. The nested Creator reads them back in that same order. The framework
 * finds that Creator through the CREATOR field.
 */
package com.ixlavia.app.data.bean

import android.os.Parcel
import android.os.Parcelable

data class CourseNodesBean(
    val auditStatus: String?,
    val avatar: String?,
    val classId: String?,
    val classroomId: String?,
    val courseId: String?,
    val createdTime: String?,
    val isShared: String?,
    val id: String?,
    val notes: String?,
    val studentId: String?,
    val title: String?,
    val createdName: String?,
    val name: String?,
    val updatedTime: String?
) : Parcelable {

    /**
     * The write order must match the constructor's parameter order exactly, because
     * createFromParcel reads values by position and not by name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(auditStatus)
        parcel.writeString(avatar)
        parcel.writeString(classId)
        parcel.writeString(classroomId)
        parcel.writeString(courseId)
        parcel.writeString(createdTime)
        parcel.writeString(isShared)
        parcel.writeString(id)
        parcel.writeString(notes)
        parcel.writeString(studentId)
        parcel.writeString(title)
        parcel.writeString(createdName)
        parcel.writeString(name)
        parcel.writeString(updatedTime)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CourseNodesBean> {
        /**
         * Each readString fills the next constructor parameter in declaration order, so adding or
         * moving a field needs the same change in writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): CourseNodesBean {
            return CourseNodesBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Gives an array filled with nulls, for the framework to fill.
         */
        override fun newArray(size: Int): Array<CourseNodesBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CourseNodesBean> = Creator()
    }
}
