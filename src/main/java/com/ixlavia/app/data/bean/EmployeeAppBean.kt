package com.ixlavia.app.data.bean

/**
 * 员工中心功能列表Bean
 *
 */
data class EmployeeAppBean(
        val appKey: String?,
        val id: String?,
        val introduce: String?,
        val isVisible: Boolean,
        val name: String?,
        val remark: String?,
        val sortValue: Int,
        val type: String?,
        val url: String?,
        val version: String?
)
