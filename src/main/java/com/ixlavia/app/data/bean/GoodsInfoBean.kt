/*
 * Holds an image, title, content and link; @Parcelize generates its Parcelable code so it can
 * travel in a Bundle.
 */
package com.ixlavia.app.data.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class GoodsInfoBean(
    val img: String,
    val title: String,
    val content: String,
    val url: String
) : Parcelable
