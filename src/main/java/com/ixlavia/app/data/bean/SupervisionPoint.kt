/*
 * Pairs an integer type with a Long trigger value, both non-null.
 */
package com.ixlavia.app.data.bean

data class SupervisionPoint(
    val type: Int,
    val trigger: Long,
)
