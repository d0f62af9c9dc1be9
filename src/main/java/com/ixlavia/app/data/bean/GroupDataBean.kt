/*
 * Wraps a nullable list of GroupBean records with four integer counters: current, pages, size and
 * total.
 */
package com.ixlavia.app.data.bean

data class GroupDataBean(
    val current: Int,
    val pages: Int,
    val size: Int,
    val total: Int,
    val records: List<GroupBean>?
)
