/*
 * Pairs four integer paging counters with a nullable list of GroupBean records.
 */
package com.ixlavia.im.data.bean

data class GroupDataBean(val current: Int, val pages: Int, val size: Int, val total: Int,
                         val records: List<GroupBean>?) {
}
