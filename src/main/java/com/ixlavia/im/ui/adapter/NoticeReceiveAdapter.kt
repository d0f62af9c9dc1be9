/*
 * Binds a paged list of people who received a notice. Each row shows the employee name and a round
 * avatar. The avatar comes from Glide with a circle crop when a URL exists; otherwise it is a blue
 * TextDrawable of the name's first character, or 空 when the name is empty too.
 */
package com.ixlavia.im.ui.adapter

import android.graphics.Color
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.base.GlideApp
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.NoticeRecordUserBean
import com.ixlavia.im.view.TextDrawable

/**
 * LoadMoreModule allows more receivers to be appended as the list scrolls to its end.
 */
class NoticeReceiveAdapter: BaseQuickAdapter<NoticeRecordUserBean, BaseViewHolder>(R.layout.item_notice_receive), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: NoticeRecordUserBean) {
        // The text view gets employeeName as is, even when it is empty.
        holder.setText(R.id.tvName,item.employeeName)


        // Any row with no avatar URL gets a drawn letter on ivCircle instead of a network load.
        if (item.avatar.isNullOrEmpty()) {
            if (item.employeeName.isNullOrEmpty()) {
                val drawable = TextDrawable.builder()
                    .buildRound("空", Color.BLUE)
                holder.getView<ImageView>(R.id.ivCircle).setImageDrawable(drawable)
            } else {
                val drawable = TextDrawable.builder()
                    .buildRound(item.employeeName[0].toString(), Color.BLUE)
                holder.getView<ImageView>(R.id.ivCircle).setImageDrawable(drawable)
            }
        } else {
            // The photo goes into the same ivCircle view that the fallback drawable uses.
            GlideApp.with(context).load(item.avatar)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(holder.getView<ImageView>(R.id.ivCircle))
        }





    }

}
