/*
 * Lists organisation classes, each with its title and a round blue badge built from that title.
 */
package com.ixlavia.app.ui.adapter

import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.OrgClassBean
import com.ixlavia.im.view.TextDrawable

class OrgClassAdapter : BaseQuickAdapter<OrgClassBean, BaseViewHolder>(R.layout.item_org_class) {

    override fun convert(holder: BaseViewHolder, item: OrgClassBean) {
        if (item.title.isNullOrEmpty()) {
            val drawable =
                TextDrawable.builder().buildRound("空", Color.BLUE)
            holder.getView<ImageView>(R.id.ivOrgClassLogo)
                .setImageDrawable(drawable)
        } else {
            // A title of three or more characters is cut to its last two, so a four-character
            // title ABCD shows CD. Shorter titles are used whole, and a null or empty title falls
            // back to the placeholder text above.
            val avatar =
                if (item.title.length >= 3) item.title.substring(item.title.length - 2, item.title.length) else item.title
            val drawable =
                TextDrawable.builder().buildRound(avatar, Color.BLUE)
            holder.getView<ImageView>(R.id.ivOrgClassLogo)
                .setImageDrawable(drawable)
        }
        holder.setText(R.id.tvOrgClassName, item.title)
    }


}
