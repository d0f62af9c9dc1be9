/*
 * Pairs Int current and size values with a non-null SystemMessageModelBody model.
 */
package com.ixlavia.app.data.bean.body

data class SystemMessageBody(
    val current: Int,
    val size: Int,
    val model: SystemMessageModelBody
)
