/*
 * Carries one student authorization request, with its applicant, approver, state and a nested
 * SchoolApplyAuthBean, as a leaf node for the library's expandable tree adapter. Every string
 * field is nullable, while isShow is a non-null Int.
 */
package com.ixlavia.app.data.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

//学生申请授权信息
data class StudentApplyAuthBean(
    val approveComment: String?,
    val approveTime: String?,
    val createdTime: String?,
    val approverId: String?,
    val approverName: String?,
    val cancel: String?,
    val content: String?,
    val id: String?,
    val isRead: String?,
    val mobile: String?,
    val remark: String?,
    val state: String?,
    val studentId: String?,
    val tenantId: String?,
    val tenantName: String?,
    val userId: String?,
    val userName: String?,
    val isShow: Int,
    val qrCodeTenantResultVO: SchoolApplyAuthBean?,
) : BaseExpandNode() {
    override val childNode: MutableList<BaseNode>?
        get() = null //无子节点
}
