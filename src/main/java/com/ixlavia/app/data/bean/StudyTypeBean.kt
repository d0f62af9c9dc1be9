/*
 * Bundles the identifiers needed to start a class so they can travel between Android components as
 * a Parcelable. writeToParcel writes the nine strings in declaration order, and the secondary
 * constructor reads them back in that same order, so the two must change together. Only
 * classroomID is mutable.
 */
package com.ixlavia.app.data.bean

import android.os.Parcel
import android.os.Parcelable

data class StudyTypeBean(
    //上课所需要的要素有：教室ID，类型码，学生ID，大课ID，小课ID，校区ID，是否忽略check
    var classroomID: String?,
    val classroomType: String?,
    val classId: String?,
    val courseId: String?,
    val studentId: String?,
    val ceUrl: String?,
    val schoolId: String?,
    val courseName: String?,
    val ignoreClass: String?
) : Parcelable {
    /**
     * Reads fields by position; a null written by writeToParcel comes back as null, which every
     * parameter here accepts.
     */
    constructor(parcel: Parcel) : this(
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

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(classroomID)
        dest.writeString(classroomType)
        dest.writeString(classId)
        dest.writeString(courseId)
        dest.writeString(studentId)
        dest.writeString(ceUrl)
        dest.writeString(schoolId)
        dest.writeString(courseName)
        dest.writeString(ignoreClass)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StudyTypeBean> = object : Parcelable.Creator<StudyTypeBean> {
            override fun createFromParcel(source: Parcel): StudyTypeBean {
                return StudyTypeBean(source)
            }

            override fun newArray(size:Int): Array<StudyTypeBean?> {
                return arrayOfNulls(size)
            }


        }
    }

}
