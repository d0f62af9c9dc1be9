package com.ixlavia.base

/**
 * 用户状态
 */
data class UserStatus(
    val code: String?,
    val desc: String?
)
