/*
 * Holds a team member's role text and its is_top flag.
 */
package com.ixlavia.app.data.bean

data class TeamMemberRoleBean(
    //成员角色
    val role: String?,
    //角色标记
    val is_top: Boolean
)
