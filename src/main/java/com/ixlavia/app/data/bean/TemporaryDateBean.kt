/*
 * Groups TemporaryBean entries under one date string and exposes them as the children of an
 * expandable node. compareTo lets a list of these groups be sorted by that date.
 */
package com.ixlavia.app.data.bean

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import java.text.SimpleDateFormat
import java.util.Locale

data class TemporaryDateBean(
    val time: String?,
    val children: MutableList<TemporaryBean>?
) : BaseExpandNode(), Comparable<TemporaryDateBean> {

    /**
     * The unchecked cast holds because every TemporaryBean is a BaseNode. Generics are erased, so
     * no per-element check runs.
     */
    @Suppress("UNCHECKED_CAST")
    override val childNode: MutableList<BaseNode>?
        get() = children as MutableList<BaseNode>?

    // Newer dates sort first
    override fun compareTo(other: TemporaryDateBean): Int {
        // Both times are parsed to millis with the yyyy-MM-dd pattern, and a null time throws at
        // !!. A later day gives larger millis, so negating the result places it before an earlier
        // day.
        return -( TimeUtils.string2Millis(
            time!!,
            SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE)
        )
            .compareTo(TimeUtils.string2Millis(other.time!!, SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE))))
    }

}
