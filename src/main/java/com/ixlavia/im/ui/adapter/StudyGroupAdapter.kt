/*
 * Shows each organization as one label of its name and employee count in full-width brackets, such
 * as "Sales（12）".
 */
package com.ixlavia.im.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.UserOrgBean

class StudyGroupAdapter: BaseQuickAdapter<UserOrgBean, BaseViewHolder>(R.layout.item_study_group) {
    override fun convert(holder: BaseViewHolder, item: UserOrgBean) {
        holder.setText(R.id.tvGroupName, item.name + "（" + item.employeeCount.toString() + "）")
    }
}
