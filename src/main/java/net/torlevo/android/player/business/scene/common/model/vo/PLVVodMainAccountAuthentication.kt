/*
 * Holds a user id, a secret key and optional read and write tokens, and lets them cross Android
 * Parcel boundaries. Instances come from the primary constructor or from the build DSL, whose
 * Builder checks that the two required fields are set. writeToParcel and the Parcel constructor
 * must use the same field order for a round trip to give back equal values.
 */
package net.torlevo.android.player.business.scene.common.model.vo

import android.os.Parcel
import android.os.Parcelable

data class PLVVodMainAccountAuthentication(
    val userId: String,
    override val secretKey: String,
    val readToken: String? = null,
    val writeToken: String? = null,
) : PLVVodAuthentication(secretKey) {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PLVVodMainAccountAuthentication> =
            object : Parcelable.Creator<PLVVodMainAccountAuthentication> {
                override fun createFromParcel(parcel: Parcel): PLVVodMainAccountAuthentication {
                    return PLVVodMainAccountAuthentication(parcel)
                }

                override fun newArray(size: Int): Array<PLVVodMainAccountAuthentication?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * Runs block on a fresh Builder, then validates it. For example, build { userId = "u";
         * secretKey = "k" } gives an instance whose two tokens are null.
         */
        fun build(block: Builder.() -> kotlin.Unit) = Builder().apply(block).build()
    }

    class Builder {

        var userId: String? = null
        var secretKey: String? = null
        var readToken: String? = null
        var writeToken: String? = null

        /**
         * requireNotNull throws IllegalArgumentException with the given message when userId or
         * secretKey was never set. The tokens pass through as they are.
         */
        fun build(): PLVVodMainAccountAuthentication {
            return PLVVodMainAccountAuthentication(
                userId = requireNotNull(
                    userId,
                    { "userId must not be null" }),
                secretKey = requireNotNull(
                    secretKey,
                    { "secretKey must not be null" }),
                readToken = readToken,
                writeToken = writeToken,
            )
        }
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. A null in either of the first two
     * slots throws NullPointerException, while the tokens may come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(secretKey)
        parcel.writeString(readToken)
        parcel.writeString(writeToken)
    }
}
