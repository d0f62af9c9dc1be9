/*
 * Binds NoticeRecordBean notices into rows of send time, title and an HTML-rendered intro.
 * LoadMoreModule lets the list load further pages at its end.
 */
package com.ixlavia.app.ui.adapter

import android.text.Html

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.NoticeRecordBean

class NoticeListAdapter :
    BaseQuickAdapter<NoticeRecordBean, BaseViewHolder>(R.layout.item_notice_list), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: NoticeRecordBean) {
        holder.setText(com.ixlavia.easyjourney.R.id.tvNoticeTime, item.sentTime)
        holder.setText(com.ixlavia.easyjourney.R.id.tvNoticeTitle, item.title)
        // Html.fromHtml turns the richText markup into styled text, so tags are not shown
        // literally.
        holder.setText(R.id.tvNoticeIntro, Html.fromHtml(item.richText))
    }
}
