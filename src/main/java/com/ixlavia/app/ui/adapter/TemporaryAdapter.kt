/*
 * Binds TemporaryBean items to item_join_school rows with the university name, the logo and a
 * project title.
 */
package com.ixlavia.app.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.TemporaryBean
import com.ixlavia.base.GlideApp

class TemporaryAdapter : BaseQuickAdapter<TemporaryBean, BaseViewHolder>(R.layout.item_join_school) {
    override fun convert(holder: BaseViewHolder, item: TemporaryBean) {
        holder.setText(com.ixlavia.easyjourney.R.id.tvCollegeName, item.universityName)

            // Glide runs only for a non-empty logo; fallback and error both show
            // app_default_image.
            if (!item.logo.isNullOrEmpty()) {
                GlideApp.with(context).load(item.logo)
                    .fallback(R.mipmap.app_default_image)
                    .error(R.mipmap.app_default_image)
                    .into(holder.getView<ImageView>(com.ixlavia.easyjourney.R.id.ivCollegeHead))
            }
            // A null or empty projectName shows the placeholder 暂无标题 (no title yet) instead of a
            // blank line.
            if (item.projectName.isNullOrEmpty()) {
                holder.setText(com.ixlavia.easyjourney.R.id.tvCollegeTip, "暂无标题")
            } else {
                holder.setText(com.ixlavia.easyjourney.R.id.tvCollegeTip, item.projectName)
            }
    }
}
