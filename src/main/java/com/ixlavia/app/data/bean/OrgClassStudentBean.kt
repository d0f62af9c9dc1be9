package com.ixlavia.app.data.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 班级学生
 */
@Parcelize
data class OrgClassStudentBean(
    val avatar: String?,
    val realName: String?
) : Parcelable
