/*
 * Builds a two-level contact tree for picking colleagues. AddressFriendBeanOne nodes are full-span
 * headers (type 0), and AddressFriendBeanTwo nodes are selectable entries (type 1), each drawn by
 * its own provider. Selection lives in each entry's isCheck: setChecked and setAccountCheck toggle
 * it, and getChecked collects the checked entries in list order.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.ixlavia.app.data.bean.AddressFriendBeanOne
import com.ixlavia.app.data.bean.AddressFriendBeanTwo

import java.util.ArrayList

class CreateGroupTeamColleagueAdapter : BaseNodeAdapter() {

    init {
        addFullSpanNodeProvider(AddressFriendFirstProvider())
        addNodeProvider(AddressFriendSecondProvider2())
    }

    /**
     * Any other node class returns -1, which matches neither registered provider.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val node = data[position]
        if (node is AddressFriendBeanOne) {
            return 0
        } else if (node is AddressFriendBeanTwo) {
            return 1
        }
        return -1
    }

    /**
     * This toggles rather than sets, so two calls on the same position undo each other. Header
     * positions are ignored.
     */
    fun setChecked(position: Int) {
        if (data[position] is AddressFriendBeanTwo) {
            val bean = data[position] as AddressFriendBeanTwo
            bean.isCheck = !bean.isCheck
            notifyDataSetChanged()
        }
    }

    fun getChecked(): List<AddressFriendBeanTwo> {
        val list = ArrayList<AddressFriendBeanTwo>()
        for (node in data) {
            if (node is AddressFriendBeanTwo) {
                if (node.isCheck) {
                    list.add(node)
                }
            }
        }
        return list
    }

    /**
     * Every entry whose friendInfo account equals account is toggled, and the list is redrawn once
     * per match. Entries with a null friendInfo never match.
     */
    fun setAccountCheck(account: String) {
        data.forEach {
            if (it is AddressFriendBeanTwo) {
                if (it.friendInfo?.account == account) {
                    it.isCheck = !it.isCheck
                    notifyDataSetChanged()
                }
            }
        }
    }
}
