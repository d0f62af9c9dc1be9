/*
 * Binds an employee row: the name label, a head image and a job block. The head image is the
 * Glide-loaded circular avatar, else a blue badge of the name's first character, else a fixed
 * placeholder character. The job block is shown only when the employee has a position name.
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
import com.ixlavia.im.data.bean.EmployeeBean
import com.ixlavia.im.view.TextDrawable

class StudyJobAdapter: BaseQuickAdapter<EmployeeBean, BaseViewHolder>(R.layout.item_study_group_job) {
    override fun convert(holder: BaseViewHolder, item: EmployeeBean) {
        holder.setText(R.id.tvName, item.realName)

        if (item.avatar.isNullOrEmpty()) {
            if (item.realName.isNullOrEmpty()) {
                val drawable = TextDrawable.builder().buildRound("空", Color.BLUE)
                holder.getView<ImageView>(R.id.ivCircle).setImageDrawable(drawable)
            } else {
                val drawable = TextDrawable.builder().buildRound(item.realName[0].toString(), Color.BLUE)
                holder.getView<ImageView>(R.id.ivCircle).setImageDrawable(drawable)
            }
        } else {
            GlideApp.with(context).load(item.avatar).apply(RequestOptions.bitmapTransform(CircleCrop())).into(holder.getView<ImageView>(R.id.ivCircle))
        }

        // The safe-call chain yields null when echoMap or positionId is missing. The check below
        // treats that like an empty name and hides the whole job block.
        val jobName = item.echoMap?.positionId?.name
        if (jobName.isNullOrEmpty()) {
            holder.setGone(R.id.rlJob, true)
        } else {
            holder.setGone(R.id.rlJob, false)
            holder.setText(R.id.tvJobName, jobName)
        }
    }
}
