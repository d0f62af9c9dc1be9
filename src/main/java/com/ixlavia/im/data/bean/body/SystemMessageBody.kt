/*
 * Wraps a non-null model with two plain Int values, current and size.
 */
package com.ixlavia.im.data.bean.body

data class SystemMessageBody(
    val current: Int,
    val size: Int,
    val model: SystemMessageModelBody
)
