/*
 * Binds the organization list and shows each organization's name followed by its employee count.
 */
package com.ixlavia.im.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.UserOrgBean

/**
 * @desc: 组织列表
 */
class OrgAdapter : BaseQuickAdapter<UserOrgBean, BaseViewHolder>(R.layout.item_org) {
    override fun convert(holder: BaseViewHolder, item: UserOrgBean) {
       // Full-width parentheses join the values: name "Sales" with count 12 shows "Sales（12）".
       holder.setText(R.id.tvOrgName, item.name+"（"+item.employeeCount+"）")



    }

}
