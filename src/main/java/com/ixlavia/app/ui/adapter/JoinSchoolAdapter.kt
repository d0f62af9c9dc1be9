package com.ixlavia.app.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.base.GlideApp

/**
 * Each row shows a school's name, logo, abbreviation and an optional tags strip. type tells the
 * list it serves: 1 (default) schools to join, 2 the user's own schools; rows look the same.
 */
class JoinSchoolAdapter(val type: Int = 1) : BaseQuickAdapter<SchoolBean, BaseViewHolder>(R.layout.item_join_school) {

    override fun convert(holder: BaseViewHolder, item: SchoolBean) {
        holder.setText(R.id.tvCollegeName, item.name)
        // With no logo the image view shows the default image, so a recycled row does not keep
        // the previous school's logo.
        if (!item.logo.isNullOrEmpty()) {
            GlideApp.with(context)
                    .load(item.logo)
                    .fallback(R.mipmap.app_default_image)
                    .error(R.mipmap.app_default_image)
                    .into(holder.getView<ImageView>(R.id.ivCollegeHead))
        } else {
            GlideApp.with(context).clear(holder.getView<ImageView>(R.id.ivCollegeHead))
            holder.setImageResource(R.id.ivCollegeHead, R.mipmap.app_default_image)
        }
        holder.setText(R.id.tvCollegeTip, item.abbreviation)
        // Hides the tags strip when tags are null or empty, and shows it again otherwise, because
        // rows are recycled.
        if (item.tags.isNullOrEmpty()) {
            holder.setGone(R.id.rlTags, true)
        } else {
            holder.setGone(R.id.rlTags, false)
            holder.setText(R.id.tvTags, item.tags)
        }
    }
}
