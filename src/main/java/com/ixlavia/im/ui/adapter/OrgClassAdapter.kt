/*
 * Binds each OrgClassBean row to a round blue letter badge and its title. The badge shows the
 * title's first character, or a fixed placeholder character when the title is null or empty.
 */
package com.ixlavia.im.ui.adapter

import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.OrgClassBean
import com.ixlavia.im.view.TextDrawable

class OrgClassAdapter: BaseQuickAdapter<OrgClassBean, BaseViewHolder>(R.layout.item_org_class) {
    override fun convert(holder: BaseViewHolder, item: OrgClassBean) {
        if (item.title.isNullOrEmpty()) {
            val drawable = TextDrawable.builder().buildRound("空", Color.BLUE)
            holder.getView<ImageView>(R.id.ivOrgClassLogo).setImageDrawable(drawable)
        } else {
            // Indexing with [0] is only reached for a non-empty title, so it cannot throw; a title
            // "Math 1" gives the badge "M".
            val drawable = TextDrawable.builder().buildRound(item.title[0].toString(), Color.BLUE)
            holder.getView<ImageView>(R.id.ivOrgClassLogo).setImageDrawable(drawable)
        }
        holder.setText(R.id.tvOrgClassName, item.title)
    }
}
