/*
 * Child-account VOD credentials that pair an appId with a secret key, and the key is also passed
 * up to PLVVodAuthentication. Instances parcel appId and then secretKey, and come back through
 * CREATOR. They can be assembled with the Builder or with the companion's build lambda, which
 * applies the block before validating.
 */
package net.torlevo.android.player.business.scene.common.model.vo

import android.os.Parcel
import android.os.Parcelable

/**
 * 点播子账号鉴权信息
 *
 * @property appId 子账号userId
 * @property secretKey 子账号安全密钥
 * */
data class PLVVodChildAccountAuthentication(
    val appId: String,
    override val secretKey: String
) : PLVVodAuthentication(secretKey) {
    /**
     * Reads must follow writeToParcel's order, appId first and then secretKey, and both are
     * asserted non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appId)
        parcel.writeString(secretKey)
    }

    class Builder {
        var appId: String? = null
        var secretKey: String? = null

        /**
         * Leaving either field null throws IllegalArgumentException here.
         */
        fun build() = PLVVodChildAccountAuthentication(
            appId = requireNotNull(appId) { "userId must not be null" },
            secretKey = requireNotNull(secretKey) { "secretKey must not be null" },
        )
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PLVVodChildAccountAuthentication> {
            override fun createFromParcel(parcel: Parcel): PLVVodChildAccountAuthentication {
                return PLVVodChildAccountAuthentication(parcel)
            }

            override fun newArray(size: Int): Array<PLVVodChildAccountAuthentication?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Inline, so the lambda is expanded at the call site.
         */
        inline fun build(
            block: PLVVodChildAccountAuthentication.Builder.() -> Unit
        ): PLVVodChildAccountAuthentication =
            Builder().apply(block).build()
    }
}
