/*
 * Holds an end and start string pair as a Parcelable, so it can travel inside a Parcel. CREATOR
 * rebuilds it by reading the strings in the same order writeToParcel writes them.
 */
package com.ixlavia.app.data.bean

import android.os.Parcel
import android.os.Parcelable

data class LearningPeriodBean(val end: String, val start:String): Parcelable{
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(end)
        out.writeString(start)
    }

    override fun describeContents(): Int {
        return 0
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LearningPeriodBean> = object : Parcelable.Creator<LearningPeriodBean> {
            override fun createFromParcel(source: Parcel): LearningPeriodBean {
                // Reads end then start, matching the write order; a null string fails the !! check
                // and throws.
                return LearningPeriodBean(source.readString()!!,source.readString()!!)
            }

            override fun newArray(size: Int): Array<LearningPeriodBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
