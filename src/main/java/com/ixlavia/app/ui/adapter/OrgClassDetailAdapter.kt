/*
 * Shows class students by name with an avatar: a photo loaded by URL when the bean has one,
 * otherwise a round blue text badge drawn locally.
 */
package com.ixlavia.app.ui.adapter

import android.graphics.Color
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.OrgClassStudentBean
import com.ixlavia.im.view.TextDrawable
import com.ixlavia.base.GlideApp

class OrgClassDetailAdapter : BaseQuickAdapter<OrgClassStudentBean, BaseViewHolder>(R.layout.item_org_class_detail) {
    override fun convert(holder: BaseViewHolder, item: OrgClassStudentBean) {
        holder.setText(R.id.tvUserName, item.realName)
        // The photo URL takes priority. The name is only consulted for the badge when avatar is
        // null or empty, and a missing name as well gives the placeholder badge.
        if (item.avatar.isNullOrEmpty()) {
            if (item.realName.isNullOrEmpty()) {
                val drawable =
                    TextDrawable.builder().buildRound("空", Color.BLUE)
                holder.getView<ImageView>(R.id.ivUserHead)
                    .setImageDrawable(drawable)
            } else {
                // From a name of three or more characters the badge keeps the last two, so ABC
                // becomes BC; a one- or two-character name is used unchanged.
                val avatar =
                    if (item.realName.length >= 3) item.realName.substring(
                        item.realName.length - 2,
                        item.realName.length
                    ) else item.realName
                val drawable =
                    TextDrawable.builder().buildRound(avatar, Color.BLUE)
                holder.getView<ImageView>(R.id.ivUserHead)
                    .setImageDrawable(drawable)
            }
        } else {
            GlideApp.with(context)
                .load(item.avatar)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(holder.getView<ImageView>(R.id.ivUserHead))
        }

    }


}
