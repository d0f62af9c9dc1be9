/*
 * Pairs a nullable template type with a nullable URL.
 */
package com.ixlavia.app.data.bean

data class TransCodeVideoBean(
    val templateType: String?,
    val url: String?
)
