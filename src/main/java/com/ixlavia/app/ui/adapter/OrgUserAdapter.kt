/*
 * Lists users with their real name and an avatar. It prefers a circle-cropped photo loaded from
 * the avatar URL and draws a round blue text badge when there is none.
 */
package com.ixlavia.app.ui.adapter

import android.graphics.Color
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.OrgUserBean
import com.ixlavia.im.view.TextDrawable
import com.ixlavia.base.GlideApp

class OrgUserAdapter : BaseQuickAdapter<OrgUserBean,BaseViewHolder>(R.layout.item_org_user) {
    override fun convert(holder: BaseViewHolder, item: OrgUserBean) {
        holder.setText(R.id.tvUserName, item.realName)
        if (item.avatar.isNullOrEmpty()) {
            if (item.realName.isNullOrEmpty()) {
                val drawable =
                    TextDrawable.builder().buildRound("空", Color.BLUE)
                holder.getView<ImageView>(R.id.ivUserHead)
                    .setImageDrawable(drawable)
            } else {
                // Badge text is the trailing two characters once the name reaches three
                // characters, so a five-character name keeps positions four and five; shorter
                // names pass through whole.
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
            // Glide loads asynchronously, and the circle crop is applied to the loaded bitmap
            // before it reaches ivUserHead.
            GlideApp.with(context)
                .load(item.avatar)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(holder.getView<ImageView>(R.id.ivUserHead))
        }

    }
}
