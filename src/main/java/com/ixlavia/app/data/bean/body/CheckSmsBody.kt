/*
 * Pairs a nullable mobile value with a nullable sms value.
 */
package com.ixlavia.app.data.bean.body

data class CheckSmsBody(
    val mobile: String?,
    val sms: String?
)
