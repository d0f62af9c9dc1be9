/*
 * Holds one page of notice records with its paging counts; records may be null.
 */
package com.ixlavia.app.data.bean

data class NoticeDataBean(
    val current: Int,
    val pages: Int,
    val size: Int,
    val total: Int,
    val records: List<NoticeRecordBean>?
)
