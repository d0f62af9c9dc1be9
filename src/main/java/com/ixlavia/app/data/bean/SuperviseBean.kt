/*
 * Holds course-study supervision settings and makes them Parcelable by hand so they can travel
 * between Android components. The Parcel constructor must read exactly what writeToParcel writes,
 * in the same order: four strings, a presence flag with the nested bean, then a presence flag, a
 * count and the list entries.
 */
package com.ixlavia.app.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 课程学习监督设置参数
 * clockInSwitch 是否开启打卡监督
 * firstLearningLimitSpeed 一次性学习限制时长
 * learningTimeLimit 持续学习限制时长
 * scheduleSwitch 是否开启进度监督
 * learningSupervision 学习监督设置
 * learningPeriod 学习时段
 */
data class SuperviseBean(
    val clockInSwitch: String?,
    val firstLearningLimitSpeed: String?,
    val learningTimeLimit: String?,
    val scheduleSwitch: String?,
    val learningSupervision: LearningSupervisionBean?,
    val learningPeriod: List<LearningPeriodBean>?
) : Parcelable {
    /**
     * Reads fields in writeToParcel's order; a flag of 0 gives null, and any other value goes on
     * to read the nested data.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else LearningSupervisionBean.CREATOR.createFromParcel(
            parcel
        ),
        // list is written as its size followed by the bare elements
        if (parcel.readInt() == 0) null else List(parcel.readInt()) {
            LearningPeriodBean.CREATOR.createFromParcel(parcel)
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clockInSwitch)
        parcel.writeString(firstLearningLimitSpeed)
        parcel.writeString(learningTimeLimit)
        parcel.writeString(scheduleSwitch)
        // A 0/1 flag comes before each nullable part, because writeToParcel cannot be called on a
        // null bean.
        if (learningSupervision == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            learningSupervision.writeToParcel(parcel, flags)
        }
        if (learningPeriod == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // An empty list writes 1 then 0 and reads back as an empty list rather than null; a
            // null list writes only 0.
            parcel.writeInt(learningPeriod.size)
            for (bean in learningPeriod) {
                bean.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SuperviseBean> {
        override fun createFromParcel(parcel: Parcel): SuperviseBean {
            return SuperviseBean(parcel)
        }

        override fun newArray(size: Int): Array<SuperviseBean?> {
            return arrayOfNulls(size)
        }
    }
}
