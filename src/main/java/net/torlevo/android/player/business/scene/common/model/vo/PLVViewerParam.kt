/*
 * Carries viewer identity values and makes them parcelable. An instance can be built directly, or
 * through the mutable Builder, whose build() rejects a missing id or name. The companion build()
 * wraps that Builder in a lambda, and CREATOR rebuilds instances from a Parcel.
 */
package net.torlevo.android.player.business.scene.common.model.vo

import android.os.Parcel
import android.os.Parcelable

/**
 * 观看者参数
 *
 * @param viewerId 观看者id，注意不要包含 ‘&’、并且按照标准转码规则进行转码
 * @param viewerName 观看者名称，注意不要包含 ‘&’、并且按照标准转码规则进行转码
 * @param extraViewerParam 扩展观看者参数，注意不要包含 ‘&’、并且按照标准转码规则进行转码
 * */
data class PLVViewerParam(
    val viewerId: String,
    val viewerName: String,
    val extraViewerParam: String?
) : Parcelable {
    /**
     * Fields are read in the same order writeToParcel writes them; only extraViewerParam may be
     * null, so the first two reads are asserted non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(viewerId)
        parcel.writeString(viewerName)
        parcel.writeString(extraViewerParam)
    }

    class Builder {

        var viewerId: String? = null
        var viewerName: String? = null
        var extraViewerParam: String? = null

        /**
         * Throws IllegalArgumentException if viewerId or viewerName was never set;
         * extraViewerParam may stay null.
         */
        fun build() = PLVViewerParam(
            viewerId = requireNotNull(viewerId) { "viewerId must not be null" },
            viewerName = requireNotNull(viewerName) { "viewerName must not be null" },
            extraViewerParam = extraViewerParam
        )
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PLVViewerParam> {
            override fun createFromParcel(parcel: Parcel): PLVViewerParam {
                return PLVViewerParam(parcel)
            }

            override fun newArray(size: Int): Array<PLVViewerParam?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * 构建 [PLVViewerParam]
         *
         * 例子
         * ```
         * PLVViewerParam.build {
         *    viewerId = "viewerId"
         *    viewerName = "viewerName"
         * }
         * ```
         * */
        inline fun build(
            block: PLVViewerParam.Builder.() -> Unit
        ): PLVViewerParam {
            // For example, a block that sets only viewerId fails inside build() on viewerName.
            return Builder().apply(block).build()
        }
    }
}
