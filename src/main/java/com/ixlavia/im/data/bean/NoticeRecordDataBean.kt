/*
 * Bundles a nullable mutable list of NoticeRecordUserBean with the integer counters current,
 * pages, size and total.
 */
package com.ixlavia.im.data.bean

data class NoticeRecordDataBean(
    val current: Int,
    val pages: Int,
    val size: Int,
    val total: Int,
    val records: MutableList<NoticeRecordUserBean>?
)
