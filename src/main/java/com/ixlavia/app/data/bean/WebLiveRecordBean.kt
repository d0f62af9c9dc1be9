/*
 * Carries a video URL, a list of whiteboard URLs and seven more strings, implementing Parcelable.
 * writeToParcel and the secondary constructor use the same field order, with the list written by
 * writeStringList and read by createStringArrayList.
 */
package com.ixlavia.app.data.bean

import android.os.Parcel
import android.os.Parcelable

data class WebLiveRecordBean(
    val videoRecordUrl: String,
    val whiteBoardRecordUrl: ArrayList<String>,
    val liveTitle: String,
    val activityContentId: String,
    val activityId: String,
    val classId: String,
    val classroomId: String,
    val courseId: String,
    val studentId: String
) : Parcelable {
    /**
     * Reads must mirror writeToParcel exactly: the list sits second, and any reordering shifts
     * every later string; !! throws if a slot held null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.createStringArrayList()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
    )

    /**
     * This write order is the layout the parcel constructor expects.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoRecordUrl)
        parcel.writeStringList(whiteBoardRecordUrl)
        parcel.writeString(liveTitle)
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

    companion object CREATOR : Parcelable.Creator<WebLiveRecordBean> {
        override fun createFromParcel(parcel: Parcel): WebLiveRecordBean {
            return WebLiveRecordBean(parcel)
        }

        override fun newArray(size: Int): Array<WebLiveRecordBean?> {
            return arrayOfNulls(size)
        }
    }

}
