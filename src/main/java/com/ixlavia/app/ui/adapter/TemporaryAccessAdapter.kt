/*
 * Two-level node adapter: TemporaryDateBean nodes map to view type 0 and TemporaryBean nodes to
 * type 1, and each type is drawn by the provider registered for it.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.ixlavia.app.data.bean.TemporaryBean
import com.ixlavia.app.data.bean.TemporaryDateBean

class TemporaryAccessAdapter : BaseNodeAdapter() {
    init {
        // Registered as full-span, so its rows take the whole width in a grid layout.
        addFullSpanNodeProvider(TemporaryAccessFirstProvider())
        addNodeProvider(TemporaryAccessSecondProvider())
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val item = data[position]
        return when (item) {
            is TemporaryDateBean -> {
                0
            }
            is TemporaryBean -> {
                1
            }
            else -> -1
        }
    }
}
