/*
 * Binds the notice list with paging support. Each row shows the send time and the title, and the
 * rich text is rendered as styled HTML in the intro view.
 */
package com.ixlavia.im.ui.adapter

import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.NoticeRecordBean

class NoticeListAdapter: BaseQuickAdapter<NoticeRecordBean, BaseViewHolder>(R.layout.item_notice_list), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: NoticeRecordBean) {
        holder.setText(R.id.tvNoticeTime,item.sentTime)
        holder.setText(R.id.tvNoticeTitle,item.title)
        // Html.fromHtml turns the HTML markup into a styled Spanned, so tags show as formatting
        // and not as raw text.
        holder.setText(R.id.tvNoticeIntro, Html.fromHtml(item.richText))


    }

}
