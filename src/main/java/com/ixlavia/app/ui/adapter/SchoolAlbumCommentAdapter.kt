/*
 * Binds each comment record of a paged list to a row with the author's name and avatar, the
 * comment text, a relative time, and a delete button shown only on the signed-in user's own
 * comments. LoadMoreModule lets the hosting screen append later pages to this same adapter.
 */
package com.ixlavia.app.ui.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.CommentsRecordsBean
import com.ixlavia.base.GlideApp
import com.ixlavia.base.getUserId

class SchoolAlbumCommentAdapter : BaseQuickAdapter<CommentsRecordsBean, BaseViewHolder>(R.layout.item_school_album_comment), LoadMoreModule  {

    override fun convert(holder: BaseViewHolder, item: CommentsRecordsBean) {

        holder.setText(R.id.tvCommentName, item.commentAuthorName)

        holder.setText(R.id.tvCommentContent, item.commentContent)

        if (!item.createdTime.isNullOrEmpty()) {
            // The time is shown relative to now by TimeUtils; a null or empty time leaves the view
            // unchanged.
            holder.setText(R.id.tvCommentTime, TimeUtils.getFriendlyTimeSpanByNow(item.createdTime))
        }

        if (!item.commentAuthorPic.isNullOrEmpty()) {
            GlideApp.with(context).load(item.commentAuthorPic).fallback(R.mipmap.app_default_user_image).error(R.mipmap.app_default_user_image)
                .into(holder.getView(R.id.civHead))
        } else {
            holder.setImageResource(R.id.civHead,R.mipmap.app_default_user_image)
        }

        //1.如果评论是该用户的，则显示删除按钮
        if (getUserId() == item.commentAuthor){
            holder.setGone(R.id.tvDelete,false)
        } else {
            // Hiding it explicitly matters because rows are recycled, and a row reused from the
            // user's own comment would otherwise keep the button.
            holder.setGone(R.id.tvDelete,true)
        }

    }

}
