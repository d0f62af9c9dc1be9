/*
 * Binds a student row by putting the real name into the label and filling the head image. When an
 * avatar URL is set, the head is that avatar loaded through Glide and cropped to a circle.
 * Otherwise it is a blue round badge of the name's first character, or a fixed placeholder
 * character when the name is missing too.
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
import com.ixlavia.im.data.bean.OrgClassStudentBean
import com.ixlavia.im.view.TextDrawable

class OrgClassDetailAdapter: BaseQuickAdapter<OrgClassStudentBean, BaseViewHolder>(R.layout.item_org_class_detail) {
    override fun convert(holder: BaseViewHolder, item: OrgClassStudentBean) {
        holder.setText(R.id.tvUserName, item.realName)
        if (item.avatar.isNullOrEmpty()) {
            if (item.realName.isNullOrEmpty()) {
                val drawable = TextDrawable.builder().buildRound("空", Color.BLUE)
                holder.getView<ImageView>(R.id.ivUserHead).setImageDrawable(drawable)
            } else {
                val drawable = TextDrawable.builder().buildRound(item.realName[0].toString(), Color.BLUE)
                holder.getView<ImageView>(R.id.ivUserHead).setImageDrawable(drawable)
            }
        } else {
            // Glide loads with the adapter's context, and the circle crop makes network avatars
            // match the shape of the round letter badges.
            GlideApp.with(context).load(item.avatar).apply(RequestOptions.bitmapTransform(CircleCrop())).into(holder.getView<ImageView>(R.id.ivUserHead))
        }
    }
}
