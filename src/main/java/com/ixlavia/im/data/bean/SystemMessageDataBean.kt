/*
 * One page of system message records, with its paging counts; records may be null.
 */
package com.ixlavia.im.data.bean

data class SystemMessageDataBean(
    val current: Int,
    val pages: Int,
    val size: Int,
    val total: Int,
    val records:List<SystemMessageRecordsBean>?
)
