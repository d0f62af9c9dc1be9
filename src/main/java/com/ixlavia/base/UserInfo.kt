package com.ixlavia.base

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 个人信息
 */
@Entity
data class UserInfo(@PrimaryKey val key: Int = 1,
                    val avatarId: String?,
                    val createdBy: String?,
                    val createdTime: String?,
                    val ddOpenId: String?,
                    val education: String?,
                    val email: String?,
                    val employeeId: String?,
                    val id: String?,
                    val idCard: String?,
                    val mobile: String?,
                    val nation: String?,
                    val nickName: String?,
                    val sex: String?,
                    val tenantId: String?,
                    val updatedBy: String?,
                    val updatedTime: String?,
                    val username: String?,
                    val workDescribe: String?,
                    val wxOpenId: String?,
                    val tenantList: List<Tenant>?)
