/*
 * Lists course teachers: each avatar loads with Glide or falls back to the default image, and each
 * row shows the name and a job label chosen by roleCode.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.CourseTeacherBean
import com.ixlavia.base.GlideApp

class CourseTopTeacherAdapter : BaseQuickAdapter<CourseTeacherBean, BaseViewHolder>(R.layout.item_course_top_tearcher) {

    override fun convert(holder: BaseViewHolder, item: CourseTeacherBean) {
        // A null or empty avatar skips Glide and sets the default image resource directly.
        if (!item.teacherAvatar.isNullOrEmpty()) {
            GlideApp.with(context)
                    .load(item.teacherAvatar)
                    .fallback(R.mipmap.app_default_image)
                    .error(R.mipmap.app_default_image)
                    .into(holder.getView(R.id.rivTeacherHead))
        } else {
            holder.setImageResource(R.id.rivTeacherHead, R.mipmap.app_default_image)
        }
        // The name view id comes from the com.ixlavia.easyjourney R class, not com.ixlavia.app.
        holder.setText(com.ixlavia.easyjourney.R.id.tvTeacherName, item.teacherName)

        // Only t_kcls (课程老师, course teacher) and t_fdls (辅导老师, tutor) write tvTeacherJob; any
        // other roleCode writes no job label.
        if (item.roleCode == "t_kcls") {
            holder.setText(R.id.tvTeacherJob, "课程老师")
        } else if (item.roleCode == "t_fdls") {
            holder.setText(R.id.tvTeacherJob, "辅导老师")
        }
    }
}
