/*
 * Holds old, new and confirmation passwords plus an id, all nullable.
 */
package com.ixlavia.app.data.bean.body

data class ChangePasswordBody(
    val oldPassword: String?,
    val password: String?,
    val confirmPassword: String?,
    val id: String?
)
