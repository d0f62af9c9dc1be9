/*
 * Packs a supervision time and type into a Parcelable so both strings survive being passed through
 * a Parcel. CREATOR rebuilds the object by reading them back in the order writeToParcel wrote
 * them.
 */
package com.ixlavia.app.data.bean

import android.os.Parcel
import android.os.Parcelable

data class LearningSupervisionBean(val supervisionTime: String, val supervisionType: String) :
    Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Time is written first, then type; changing this order means changing createFromParcel to
        // match.
        out.writeString(supervisionTime)
        out.writeString(supervisionType)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LearningSupervisionBean> =
            object : Parcelable.Creator<LearningSupervisionBean> {
                override fun createFromParcel(source: Parcel): LearningSupervisionBean {
                    // Reads time then type; a null string from the parcel fails the !! check and
                    // throws.
                    return LearningSupervisionBean(
                        source.readString()!!,
                        source.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<LearningSupervisionBean?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
