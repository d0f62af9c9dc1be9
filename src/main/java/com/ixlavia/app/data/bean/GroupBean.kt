package com.ixlavia.app.data.bean

/**
 * 群
 */
data class GroupBean(
    val category: String?,
    val count: Int,  //群人数
    val createdBy: String?,
    val createdTime: String?,
    val id: String?,
    val name: String?,
    val founder: String?,
    val state: String?,
    val summary: String?//介绍
)
