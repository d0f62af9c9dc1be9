/*
 * Carries string settings and a map of share URL parameters between Android components through a
 * Parcel. writeToParcel writes the eight strings in declared order, then the map size and each
 * key/value pair. Creator.createFromParcel must read them back in exactly that order, because a
 * Parcel stores no field names.
 */
package com.ixlavia.app.data.bean

import android.os.Parcel
import android.os.Parcelable

data class DYPlayBean(
        val apiUrl:String,
        val param:String,
        val videoUrlKey:String,
        val authorImgKey:String,
        val titleKey:String,
        val contentKey:String,
        val thumbImgKey:String,
        val shareUrlDomain:String,
        val shareUrlParams:HashMap<String,String>
):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(apiUrl)
        parcel.writeString(param)
        parcel.writeString(videoUrlKey)
        parcel.writeString(authorImgKey)
        parcel.writeString(titleKey)
        parcel.writeString(contentKey)
        parcel.writeString(thumbImgKey)
        parcel.writeString(shareUrlDomain)
        // map is written as its size followed by key/value pairs
        parcel.writeInt(shareUrlParams.size)
        // HashMap order is not fixed, but each key is written just before its value, so reading
        // the pairs rebuilds the same map.
        shareUrlParams.forEach{
            parcel.writeString(it.key)
            parcel.writeString(it.value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object{

        @JvmField val CREATOR: Parcelable.Creator<DYPlayBean> = Creator()
    }

    class Creator : Parcelable.Creator<DYPlayBean> {
        override fun createFromParcel(parcel: Parcel): DYPlayBean {
            val apiUrl = parcel.readString()
            val param = parcel.readString()
            val videoUrlKey = parcel.readString()
            val authorImgKey = parcel.readString()
            val titleKey = parcel.readString()
            val contentKey = parcel.readString()
            val thumbImgKey = parcel.readString()
            val shareUrlDomain = parcel.readString()
            val len = parcel.readInt()
            val shareUrlParams = HashMap<String,String>(len)
            for(i in 0 until len){
                // The key is read first, then the value, matching the write order; !! throws if
                // either comes back null.
                shareUrlParams[parcel.readString()!!] = parcel.readString()!!
            }
            return DYPlayBean(apiUrl!!,param!!,videoUrlKey!!,
                    authorImgKey!!,titleKey!!,contentKey!!,thumbImgKey!!,shareUrlDomain!!,shareUrlParams)
        }

        override fun newArray(size: Int): Array<DYPlayBean?> {
            return arrayOfNulls(size)
        }

    }
}
