package com.ixlavia.app.data.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 班级
 */
@Parcelize
data class OrgClassBean(
    val title: String?,
    val studentList: List<OrgClassStudentBean>?
) : Parcelable
