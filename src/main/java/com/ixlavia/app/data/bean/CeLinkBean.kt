/*
 * A titled tab link holding its tab type and target URL.
 */
package com.ixlavia.app.data.bean

data class CeLinkBean(
    val title: String?,
    val tabType: String?,
    val url: String?
)
