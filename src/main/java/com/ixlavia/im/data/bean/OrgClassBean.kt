/*
 * Carries a class, with its status, id, title and optional student list, across Android component
 * boundaries as a Parcelable. writeToParcel writes the three fields and then the student list as a
 * presence flag, a size and each student's own record. CREATOR.createFromParcel reads them back in
 * that same order and hands each student to OrgClassStudentBean's creator.
 */
package com.ixlavia.im.data.bean

import android.os.Parcel
import android.os.Parcelable

data class OrgClassBean(
        val classStatus: Int,
        val id: String?,
        val title: String?,
        val studentList: MutableList<OrgClassStudentBean>?): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(classStatus)
        parcel.writeString(id)
        parcel.writeString(title)
        // A null list writes only 0. A list of three writes 1, 3 and then three student records.
        // An empty list comes back empty rather than null.
        if(studentList==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(studentList.size)
            studentList!!.forEach {
                it.writeToParcel(parcel,flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<OrgClassBean>{
        override fun createFromParcel(parcel: Parcel): OrgClassBean {
            val classStatus = parcel.readInt()
            val id = parcel.readString()
            val title = parcel.readString()
            var studentList: MutableList<OrgClassStudentBean>? = null
            // Must mirror the flag and size layout written above, or every later read goes out of
            // step.
            if(parcel.readInt()==0){
                studentList = null
            }else{
                val size = parcel.readInt()
                studentList = mutableListOf()
                for (i in 0 until size){
                    studentList.add(OrgClassStudentBean.createFromParcel(parcel))
                }
            }
            return OrgClassBean(classStatus, id, title, studentList)
        }

        override fun newArray(size: Int): Array<OrgClassBean?> {
            return arrayOfNulls(size)
        }

    }
}
