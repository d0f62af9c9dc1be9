/*
 * Holds a single nullable puid string and no other field.
 */
package com.ixlavia.app.data.bean.body

data class LoginPuidBody(
    val puid: String?
)
