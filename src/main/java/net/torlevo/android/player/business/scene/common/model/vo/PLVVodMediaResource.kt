/*
 * Describes a video by its id, an authentication object, viewer parameters and local search paths,
 * and makes it Parcelable. The Builder gathers these through nullable properties and helper DSLs
 * for child-account, main-account and viewer-param objects. build then enforces the three required
 * fields and turns missing paths into an empty list. Parcel writes and reads follow one fixed
 * order, and the nested objects travel as Parcelables so that their concrete classes can be
 * rebuilt.
 */
package net.torlevo.android.player.business.scene.common.model.vo

import android.os.Parcel
import android.os.Parcelable
import javax.annotation.CheckReturnValue

data class PLVVodMediaResource(
    val videoId: String,
    val authentication: PLVVodAuthentication,
    val viewerParam: PLVViewerParam,
    val localVideoSearchPaths: List<String> = emptyList(),
) : PLVMediaResource() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PLVVodMediaResource> =
            object : Parcelable.Creator<PLVVodMediaResource> {
                override fun createFromParcel(parcel: Parcel): PLVVodMediaResource {
                    return PLVVodMediaResource(parcel)
                }

                override fun newArray(size: Int): Array<PLVVodMediaResource?> {
                    return arrayOfNulls(size)
                }
            }

        fun build(block: Builder.() -> kotlin.Unit) = Builder().apply(block).build()
    }

    class Builder {

        var videoId: String? = null
        var authentication: PLVVodAuthentication? = null
        var viewerParam: PLVViewerParam? = null
        /**
         * Left null, this means no paths, and build turns it into emptyList().
         */
        var localVideoSearchPaths: List<String>? = null

        fun build(): PLVVodMediaResource {
            return PLVVodMediaResource(
                videoId = requireNotNull(videoId) { "videoId must not be null" },
                authentication = requireNotNull(authentication) { "authentication must not be null" },
                viewerParam = requireNotNull(viewerParam) { "viewerParam must not be null" },
                localVideoSearchPaths = localVideoSearchPaths ?: emptyList(),
            )
        }

        @CheckReturnValue
        fun childAccount(block: PLVVodChildAccountAuthentication.Builder.() -> kotlin.Unit) =
            PLVVodChildAccountAuthentication.build(block)

        @CheckReturnValue
        fun mainAccount(block: PLVVodMainAccountAuthentication.Builder.() -> kotlin.Unit) =
            PLVVodMainAccountAuthentication.build(block)

        @CheckReturnValue
        fun viewerParam(block: PLVViewerParam.Builder.() -> kotlin.Unit) =
            PLVViewerParam.build(block)
    }

    /**
     * readParcelable reads back the class name that writeParcelable stored, so a subclass such as
     * PLVVodMainAccountAuthentication is rebuilt and not the base type. An empty path list
     * round-trips as an empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readParcelable(PLVVodAuthentication::class.java.classLoader)!!,
        parcel.readParcelable(PLVViewerParam::class.java.classLoader)!!,
        parcel.createStringArrayList()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoId)
        // writeParcelable records the concrete class before its contents, which is what lets the
        // Parcel constructor restore the right subtype.
        parcel.writeParcelable(authentication, flags)
        parcel.writeParcelable(viewerParam, flags)
        parcel.writeStringList(localVideoSearchPaths)
    }
}
