/*
 * Wraps a notice's rich-text body, which may be null.
 */
package com.ixlavia.im.data.bean

data class NoticeDetailContentBean constructor(
    val richText: String?,
)
