/*
 * Binds SchoolBean rows into a card that shows the logo, the project, category and university
 * names. In type 1 mode, the row whose tenantId equals getSchoolId() gets the arrow and a tinted
 * background. Other rows in that mode show tvRemove only while the flag passed to setMoveFlag is
 * true. Any other type hides both the arrow and tvRemove.
 */
package com.ixlavia.app.ui.adapter

import android.graphics.Color
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.base.getSchoolId
import com.ixlavia.base.GlideApp

class MyCloudSchoolAdapter(val type: Int) :
    BaseQuickAdapter<SchoolBean, BaseViewHolder>(R.layout.item_my_cloud_school2) {
    /**
     * Read only for non-current rows in type 1 mode. It starts false, so remove controls stay
     * hidden until setMoveFlag(true).
     */
    private var reMoveFlag = false
    override fun convert(holder: BaseViewHolder, item: SchoolBean) {
        // A null or empty logo sets the default image straight away instead of handing Glide
        // nothing to load.
        if (item.logo.isNullOrEmpty()) {
            holder.setImageResource(com.ixlavia.easyjourney.R.id.ivCollegeHead, R.mipmap.app_default_image)
        } else {
            GlideApp.with(context).load(item.logo).fallback(R.mipmap.app_default_image)
                .error(R.mipmap.app_default_image)
                .into(holder.getView<ImageView>(com.ixlavia.easyjourney.R.id.ivCollegeHead))
        }
        holder.setText(R.id.tvProjectName, item.projectName)
        holder.setText(R.id.tvSortName, item.tenantParentTypeName)
        holder.setText(R.id.tvSchoolName, item.universityName)
        if (type == 1) {
            // The current school never shows tvRemove, whatever reMoveFlag holds.
            if (item.tenantId == getSchoolId()) {
                holder.setGone(R.id.ivCheckArrow, false)
                holder.setGone(R.id.tvRemove, true)
                holder.setBackgroundResource(R.id.rlContent, R.drawable.bg_radius_f4_10)
            } else {
                holder.setGone(R.id.ivCheckArrow, true)
                // Each branch sets the background and both visibility flags, so a recycled holder
                // keeps nothing from an earlier row.
                holder.setBackgroundColor(R.id.rlContent, Color.parseColor("#FFFFFF"))
                if (reMoveFlag) holder.setGone(R.id.tvRemove, false)
                else holder.setGone(R.id.tvRemove, true)
            }
        } else {
            holder.setGone(R.id.ivCheckArrow, true)
            holder.setGone(R.id.tvRemove, true)
            holder.setBackgroundColor(R.id.rlContent, Color.parseColor("#FFFFFF"))
        }
    }

    fun setMoveFlag(flag: Boolean) {
        reMoveFlag = flag
        // A full refresh is needed because the flag affects every non-current row.
        notifyDataSetChanged()
    }
}
