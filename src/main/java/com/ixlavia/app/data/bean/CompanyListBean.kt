package com.ixlavia.app.data.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * @introduction  企业列表
 */
@Parcelize
data class CompanyListBean(val id: String?,val name: String?,val abbreviation: String?,val total: String?,val appendixList: List<CompanyListLogoBean>?) : Parcelable
