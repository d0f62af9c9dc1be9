/*
 * Holds a group member's nullable details plus a mutable checked flag, which, as a data-class
 * constructor property, takes part in equals and hashCode.
 */
package com.ixlavia.im.data.bean

data class GroupMemberBean constructor(
    val account: String?,
    val avatar: String?,
    val gender: String?,
    val groupId: String?,
    val host: String?,
    val id: String?,
    val name: String?,
    val tenantId: String?,
    val timestamp: String?,
    var checked: Boolean,
)
