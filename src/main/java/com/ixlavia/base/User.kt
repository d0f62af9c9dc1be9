/*
 * Room entity holding user and token fields; the primary key defaults to 1, so every User built
 * without an explicit key gets the same primary key.
 */
package com.ixlavia.base

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class User(
    @PrimaryKey val key: Int = 1,
    val applicationId: String?,
    val employeeId: String?,
    val expiration: String?,
    val expire: String?,
    val tenantId: String?,
    val token: String?,
    val userId: String?,
    val userStatus: UserStatus?,
    val uuid: String?,
    val hasSetPassword :Int
)
