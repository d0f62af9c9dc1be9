/*
 * Binds an employee row with a head image, a name, an optional job block and a check box tied to
 * the bean's isChecked flag. Selection is kept on the beans: setSelectData marks each loaded
 * employee by matching userId against a given list and redraws, then convert copies each flag into
 * its check box.
 */
package com.ixlavia.im.ui.adapter

import android.graphics.Color
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.base.GlideApp
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.EmployeeBean
import com.ixlavia.im.view.TextDrawable

class StudyJobAdapter2: BaseQuickAdapter<EmployeeBean, BaseViewHolder>(R.layout.item_study_group_job2) {
    override fun convert(holder: BaseViewHolder, item: EmployeeBean) {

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

        holder.setText(R.id.tvName, item.realName)

        val jobName = item.echoMap?.positionId?.name
        // A null or empty position name hides the job block, and any other value shows it with
        // that name.
        if (jobName.isNullOrEmpty()) {
            holder.setGone(R.id.rlJob, true)
        } else {
            holder.setGone(R.id.rlJob, false)
            holder.setText(R.id.tvJobName, jobName)
        }

        // Assigned on every bind so a recycled check box never keeps another employee's state.
        holder.getView<AppCompatCheckBox>(R.id.checkBox).isChecked = item.isChecked

    }

    /**
     * Matching is by userId, not object identity, so beans taken from another list still select
     * their counterparts here. Every loaded employee not found is unchecked, and an empty list
     * clears all selections. Each item scans the whole given list.
     */
    fun setSelectData(selectData: MutableList<EmployeeBean>) {
        data.forEach { origin ->
            origin.isChecked = selectData.any { it.userId == origin.userId }
        }

        notifyDataSetChanged()
    }
}
