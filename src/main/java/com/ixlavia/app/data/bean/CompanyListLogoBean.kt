package com.ixlavia.app.data.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * @introduction 企业logo
 */
@Parcelize
data class CompanyListLogoBean(val url: String?) : Parcelable
