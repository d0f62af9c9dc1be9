/*
 * Holds like state and star count for a related item, all nullable strings.
 */
package com.ixlavia.app.data.bean

data class StudentLikeBean(
    val id: String?,
    val isLikes: String?,
    val relateId: String?,
    val relateType: String?,
    val starNums: String?
)
