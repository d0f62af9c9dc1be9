/*
 * Binds each organisation employee row: the name goes into the contact text, and the head image is
 * a round blue TextDrawable built from one character of that name.
 */
package com.ixlavia.app.ui.adapter

import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.OrgEmployeeBean
import com.ixlavia.im.view.TextDrawable

class ContactsAdapter :
    BaseQuickAdapter<OrgEmployeeBean, BaseViewHolder>(R.layout.item_contacts) {
    override fun convert(holder: BaseViewHolder, item: OrgEmployeeBean) {
        holder.setText(R.id.tvContact, item.realName)
        // A null or empty name falls back to the fixed character "空", so every row still gets a
        // head image; otherwise the first character is used, e.g. "abc" gives "a".
        if (item.realName.isNullOrEmpty()) {
            val drawable = TextDrawable.builder().buildRound(
                "空", Color.BLUE
            )
            holder.getView<ImageView>(com.ixlavia.easyjourney.R.id.textHead).setImageDrawable(drawable)
        } else {
            val drawable = TextDrawable.builder().buildRound(
                item.realName!![0].toString(), Color.BLUE
            )
            holder.getView<ImageView>(com.ixlavia.easyjourney.R.id.textHead).setImageDrawable(drawable)
        }
    }
}
