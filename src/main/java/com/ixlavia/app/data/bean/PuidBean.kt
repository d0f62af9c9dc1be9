/*
 * Wraps a single nullable puid string; equality compares that value only.
 */
package com.ixlavia.app.data.bean

data class PuidBean(
    val puid: String?
)
