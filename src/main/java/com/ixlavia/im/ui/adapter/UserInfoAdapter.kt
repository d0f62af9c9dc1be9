/*
 * Binds only the organisation name of each UserOrgBean; nothing else from the item appears in the
 * row.
 */
package com.ixlavia.im.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.UserOrgBean

/**
 * The organisations an employee belongs to, one row each; a tap opens that organisation's study
 * groups.
 */
class UserInfoAdapter : BaseQuickAdapter<UserOrgBean, BaseViewHolder>(R.layout.item_user_info) {
    override fun convert(holder: BaseViewHolder, item: UserOrgBean) {
        holder.setText(R.id.tvOrgName, item.name)
    }
}
