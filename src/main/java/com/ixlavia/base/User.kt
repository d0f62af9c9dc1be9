package com.ixlavia.base

/**
 * key defaults to 1 when omitted; hasSetPassword is a plain Int, not a Boolean.
 */
data class User(
    val key: Int = 1,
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
