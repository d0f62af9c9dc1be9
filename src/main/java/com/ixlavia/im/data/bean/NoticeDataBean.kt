/*
 * Carries one page of notice records with its paging counts; records may be null, not just empty.
 */
package com.ixlavia.im.data.bean

data class NoticeDataBean constructor(
    val current: Int,
    val pages: Int,
    val size: Int,
    val total: Int,
    val records: List<NoticeRecordBean>?
)
