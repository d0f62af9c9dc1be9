/*
 * Holds one page of course nodes with its paging counters.
 */
package com.ixlavia.app.data.bean

/**
 * records is mutable and nullable, unlike the Int counters.
 */
data class ClassroomNodesBean(
    val current: Int,
    val pages: Int,
    val size: Int,
    val total: Int,
    val records: MutableList<CourseNodesBean>?
)
