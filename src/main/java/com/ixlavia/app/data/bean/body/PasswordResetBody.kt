/*
 * Carries mobile, code, password and confirmPassword, all nullable, and no check here compares the
 * two passwords.
 */
package com.ixlavia.app.data.bean.body

data class PasswordResetBody(
    val mobile: String?,
    val code: String?,
    val password: String?,
    val confirmPassword: String?,
)
