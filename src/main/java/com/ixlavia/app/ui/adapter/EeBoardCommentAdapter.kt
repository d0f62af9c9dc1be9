/*
 * Binds each comment row with the commenter name, comment text and time; the name and time view
 * ids come from com.ixlavia.easyjourney.R and the content id from this module's R.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.EeBoardCommentBean

class EeBoardCommentAdapter :
    BaseQuickAdapter<EeBoardCommentBean, BaseViewHolder>(R.layout.item_eeboard_comment) {
    override fun convert(holder: BaseViewHolder, item: EeBoardCommentBean) {
        holder.setText(com.ixlavia.easyjourney.R.id.tvName, item.commentName)
        holder.setText(R.id.tvContent, item.commentContent)
        holder.setText(com.ixlavia.easyjourney.R.id.tvTime, item.commentTime)
    }
}
