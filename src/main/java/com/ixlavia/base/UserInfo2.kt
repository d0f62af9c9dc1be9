package com.ixlavia.base

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 用户信息
 */
@Entity
data class UserInfo2(
        @PrimaryKey val key: Int = 1,
        val avatar: String?,
        val email: String?,
        val id: String?,
        val isEmployee: Int,
        val mobile: String?,
        val nickName: String?,
        val sex: String?,
        val state: Int,
        val ucenterId: String?,
        val birthday: String?,
        val ancestral: String?,
        val education: String?,
        val nation: String?,
        val idCard: String?,
        val isCertificated: Int, //0未实名，1已实名
        val realName: String?,
        val imAccid: String?,
        val imToken: String?,
        val employeeInfo: EmployeeInfo?)
