/*
 * Drives a two-level audit-record list. Date header nodes are drawn by AuditRecordsFirstProvider
 * as full-width rows, and StudentApplyAuthBean entries are drawn by AuditRecordsSecondProvider.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.ixlavia.app.data.bean.AuditRecordDateBean
import com.ixlavia.app.data.bean.StudentApplyAuthBean

class AuditRecordsAdapter : BaseNodeAdapter() {
    init {
        addFullSpanNodeProvider(AuditRecordsFirstProvider()) //第一层节点
        addNodeProvider(AuditRecordsSecondProvider())//第二层节点
    }

    /**
     * AuditRecordDateBean maps to 0 and StudentApplyAuthBean to 1. These must equal the two
     * providers' itemViewType values, and any other node gets -1.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return when (data[position]) {
            //设置不同的层级
            is AuditRecordDateBean -> 0
            is StudentApplyAuthBean -> 1
            else -> -1
        }
    }
}
