/*
 * Wraps a typed payload with a numeric code and message.
 */
package com.ixlavia.base

data class AppResponse<T>(
    val code: Int,
    val msg: String,
    val data: T
)
