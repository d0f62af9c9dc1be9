/*
 * Holds one group's details; count is a non-null Int, and every other field is a nullable String.
 */
package com.ixlavia.im.data.bean

data class GroupBean(val category: String?, val count: Int, val createdBy: String?, val createdTime: String?,
                     val id: String?, val name: String?, val founder: String?, val state: String?,
                     val summary: String?) {
}
