/*
 * Binds an organization user row by setting the real name label and choosing the head image. An
 * avatar URL wins and is loaded through Glide with a circle crop. Otherwise a blue round badge
 * shows the name's first character, falling back to a fixed placeholder character when the name is
 * null or empty as well.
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
import com.ixlavia.im.data.bean.OrgUserBean
import com.ixlavia.im.view.TextDrawable

class OrgUserAdapter: BaseQuickAdapter<OrgUserBean, BaseViewHolder>(R.layout.item_org_user) {
    override fun convert(holder: BaseViewHolder, item: OrgUserBean) {
        holder.setText(R.id.tvUserName, item.realName)
        // Every branch sets the head image, so a recycled holder shows this row's picture, not the
        // previous one's.
        if (item.avatar.isNullOrEmpty()) {
            if (item.realName.isNullOrEmpty()) {
                val drawable = TextDrawable.builder().buildRound("空", Color.BLUE)
                holder.getView<ImageView>(R.id.ivUserHead).setImageDrawable(drawable)
            } else {
                val drawable = TextDrawable.builder().buildRound(item.realName[0].toString(), Color.BLUE)
                holder.getView<ImageView>(R.id.ivUserHead).setImageDrawable(drawable)
            }
        } else {
            GlideApp.with(context).load(item.avatar).apply(RequestOptions.bitmapTransform(CircleCrop())).into(holder.getView<ImageView>(R.id.ivUserHead))
        }
    }

}
