/*
 * Groups StudentApplyAuthBean children under one date string as an expandable tree node, and sorts
 * groups by that date.
 */
package com.ixlavia.app.data.bean

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

import java.text.SimpleDateFormat
import java.util.Locale

data class AuditRecordDateBean(
    val time: String?,
    val children: List<StudentApplyAuthBean>?
) : BaseExpandNode(), Comparable<AuditRecordDateBean> {
    /**
     * Casts the read-only children list; null children give a null childNode.
     */
    override val childNode: MutableList<BaseNode>?
        get() = this.children as MutableList<BaseNode>?

    // Newest date first
    override fun compareTo(other: AuditRecordDateBean): Int {
        // Both times are parsed as yyyy-MM-dd; a null time throws here. Negation makes the later
        // date compare lower, so it sorts first.
        return -TimeUtils.string2Millis(
            this.time!!,
            SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE)
        ).compareTo(
            TimeUtils.string2Millis(
                other.time!!,
                SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE)
            )
        )
    }
}
