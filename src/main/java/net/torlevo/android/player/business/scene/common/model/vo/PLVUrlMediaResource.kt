/*
 * Network playback resource holding a URL and optional request headers. It is parceled by writing
 * url and then headers, and rebuilt by reading them back in that same order.
 */
package net.torlevo.android.player.business.scene.common.model.vo

import android.os.Parcel
import android.os.Parcelable

/**
 * 网络资源
 *
 * @property url 视频播放地址
 * @property headers 请求标头
 * */
data class PLVUrlMediaResource(
    val url: String,
    val headers: Map<String, String>? = null,
) : PLVMediaResource() {

    /**
     * The read order must mirror writeToParcel; headers always comes back as a non-null HashMap,
     * so a null map written out returns as an empty one.
     */
    constructor(parcel: Parcel) : this(
        url = parcel.readString()!!,
        headers = HashMap<String, String>().apply { parcel.readMap(this, String::class.java.classLoader) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeMap(headers)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PLVUrlMediaResource> {
            override fun createFromParcel(parcel: Parcel): PLVUrlMediaResource {
                return PLVUrlMediaResource(parcel)
            }

            override fun newArray(size: Int): Array<PLVUrlMediaResource?> {
                return arrayOfNulls(size)
            }
        }
    }
}
