/*
 * Pairs an app id with an app secret as two non-null strings; data-class equality compares both.
 */
package com.ixlavia.app.data.bean

data class ImKeyBean(
    val netease_app_id: String,
    val netease_app_secret: String
)
