/*
 * Holds mobile, sms, password and confirmPassword as nullable strings with no validation here.
 */
package com.ixlavia.app.data.bean.body

data class RegisterBody(
    val mobile: String?,
    val sms: String?,
    val password: String?,
    val confirmPassword: String?,
)
