/*
 * Carries ten non-null strings describing a live session and implements Parcelable so they can be
 * written to and read from a Parcel. writeToParcel writes the fields in declaration order, and the
 * secondary constructor reads them back in that same order, so the two must be changed together.
 * CREATOR builds instances from a parcel through that constructor.
 */
package com.ixlavia.app.data.bean

import android.os.Parcel
import android.os.Parcelable

data class WebLiveBean(
    val liveId:String,
    val liveTitle: String,
    val channelName: String,
    val anchorId: String,
    val activityContentId: String,
    val activityId: String,
    val classId: String,
    val classroomId: String,
    val courseId: String,
    val studentId: String

) : Parcelable {
    /**
     * Each readString()!! throws if the slot holds null; writeToParcel writes only these non-null
     * fields, so a parcel it produced reads back fully.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(liveId)
        parcel.writeString(liveTitle)
        parcel.writeString(channelName)
        parcel.writeString(anchorId)
        parcel.writeString(activityContentId)
        parcel.writeString(activityId)
        parcel.writeString(classId)
        parcel.writeString(classroomId)
        parcel.writeString(courseId)
        parcel.writeString(studentId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WebLiveBean> {
        override fun createFromParcel(parcel: Parcel): WebLiveBean {
            return WebLiveBean(parcel)
        }

        override fun newArray(size: Int): Array<WebLiveBean?> {
            return arrayOfNulls(size)
        }
    }
}
