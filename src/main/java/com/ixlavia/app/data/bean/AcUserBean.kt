package com.ixlavia.app.data.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 按手机号或用户名搜到的用户，imAccid 为云信账号
 */
@Parcelize
data class AcUserBean(
    val avatar: String?,
    val imAccid: String?,
    val mobile: String?,
    val nickname: String?,
    val realName: String?
) : Parcelable
