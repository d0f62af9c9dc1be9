/*
 * Binds only the head image of each selectable user. An avatar URL is loaded through Glide with a
 * circle crop. Otherwise the image is a blue round badge of the real name's first character, or a
 * fixed placeholder character when the name is also empty. No name text is set in this method.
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

class UserSelectAdapter: BaseQuickAdapter<OrgUserBean, BaseViewHolder>(R.layout.item_create_group_select) {
    override fun convert(holder: BaseViewHolder, item: OrgUserBean) {
        if (item.avatar.isNullOrEmpty()) {
            if (item.realName.isNullOrEmpty()) {
                val drawable = TextDrawable.builder().buildRound("空", Color.BLUE)
                holder.getView<ImageView>(R.id.textHead).setImageDrawable(drawable)
            } else {
                // Indexing is only reached after the null-or-empty check, so a name like "Ann"
                // safely gives the badge "A".
                val drawable = TextDrawable.builder().buildRound(item.realName[0].toString(), Color.BLUE)
                holder.getView<ImageView>(R.id.textHead).setImageDrawable(drawable)
            }
        } else {
            GlideApp.with(context).load(item.avatar).apply(RequestOptions.bitmapTransform(CircleCrop())).into(holder.getView<ImageView>(R.id.textHead))
        }
    }
}
