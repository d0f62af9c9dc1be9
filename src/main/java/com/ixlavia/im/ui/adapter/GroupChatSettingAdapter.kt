/*
 * Fills a member avatar grid for group chat settings, one GroupMemberBean per row. A member with
 * an avatar URL gets that image from Glide, cropped to a circle. A member without one gets a round
 * blue TextDrawable that shows the first character of the name, or the fixed character 空 when the
 * name is also missing.
 */
package com.ixlavia.im.ui.adapter

import android.graphics.Color
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.base.GlideApp
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.GroupMemberBean
import com.ixlavia.im.view.TextDrawable

/**
 * @desc: 群聊设置头像替代的适配器
 */
class GroupChatSettingAdapter : BaseQuickAdapter<GroupMemberBean, BaseViewHolder>(R.layout.item_create_group_select) {
    /**
     * Called for each bound row, including recycled ones, so every branch sets the textHead image
     * itself.
     */
    override fun convert(holder: BaseViewHolder, item: GroupMemberBean) {

        // A null or empty avatar both fall back to a drawn letter; only a non-empty string reaches
        // Glide.
        if (item.avatar.isNullOrEmpty()) {
            if (item.name.isNullOrEmpty()) {
                val drawable = TextDrawable.builder()
                    .buildRound("空", Color.BLUE)
                holder.getView<ImageView>(R.id.textHead).setImageDrawable(drawable)
            } else {
                // Only the first character is used, so a name of "Lina" shows "L".
                val drawable = TextDrawable.builder()
                    .buildRound(item.name[0].toString(), Color.BLUE)
                holder.getView<ImageView>(R.id.textHead).setImageDrawable(drawable)
            }


        } else {

            // CircleCrop keeps loaded photos the same round shape as the drawn fallback.
            GlideApp.with(context).load(item.avatar)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(holder.getView<ImageView>(R.id.textHead))
        }


    }

}
