/*
 * Holds one page of apply records with paging counters; records may be null.
 */
package com.ixlavia.app.data.bean

data class MyApplyListBean(
        val current: Int,
        val pages: Int,
        val size: Int,
        val total: Int,
        val records: List<ApplyRecordsBean>?
)
