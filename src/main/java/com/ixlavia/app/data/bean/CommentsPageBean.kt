/*
 * Wraps a page of comment records with current, pages, size and total counters; the records list
 * may be null.
 */
package com.ixlavia.app.data.bean

data class CommentsPageBean(
    val current: Int,
    val pages: Int,
    val size: Int,
    val total: Int,
    val records: List<CommentsRecordsBean>?
)
