package com.ixlavia.app.ui.adapter

import android.graphics.Color
import android.widget.ImageView
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.TodoBodyBean
import com.ixlavia.app.data.bean.TodoItemBean
import com.ixlavia.base.GlideApp
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class TodoSecondAdapter : BaseQuickAdapter<TodoItemBean, BaseViewHolder>(R.layout.item_to_do2, null) {
    override fun convert(holder: BaseViewHolder, item: TodoItemBean) {
        // Null and empty deadlines both hide the view. Otherwise the view is made visible again,
        // which matters because a recycled holder may still have it hidden from an earlier row.
        if (item.deadline.isNullOrEmpty()) {
            holder.setGone(R.id.tvDeadline, true)
        } else {
            holder.setGone(R.id.tvDeadline, false)
            holder.setText(R.id.tvDeadline, "截止时间:" + item.deadline)
        }
        holder.setText(R.id.tvTaskName, item.title)

        // With no service account the avatar falls back to the default image and the names are
        // cleared.
        item.serviceAccountResultVO?.let {
            if (!it.avatar.isNullOrEmpty()) {
                GlideApp.with(context).load(it.avatar).fallback(R.mipmap.app_default_image)
                        .error(R.mipmap.app_default_image)
                        .into(holder.getView<ImageView>(R.id.rivSchoolHead))
            } else {
                holder.setImageResource(R.id.rivSchoolHead, R.mipmap.app_default_image)
            }
            holder.setText(R.id.tvProjectName, it.name)
            holder.setText(R.id.tvSchoolName, it.tenantName)
        } ?: run {
            // Clearing the pending Glide request first stops a load that a previous item started
            // in this recycled holder from overwriting the default image.
            GlideApp.with(context).clear(holder.getView<ImageView>(R.id.rivSchoolHead))
            holder.setImageResource(R.id.rivSchoolHead, R.mipmap.app_default_image)
            holder.setText(R.id.tvProjectName, "")
            holder.setText(R.id.tvSchoolName, "")
        }

        if (!item.body.isNullOrEmpty()) {
            val listType: Type = object : TypeToken<List<TodoBodyBean>>() {}.type
            val bodyList = GsonUtils.fromJson<List<TodoBodyBean>>(item.body, listType) as List<TodoBodyBean>
            val content = StringBuilder()
            for (b in bodyList) {
                // Each TEXT entry adds its template plus a newline, so entries "a" and "b" give
                // "a\nb\n". Entries of other kinds are skipped.
                if (b.templateVariableEnum == "TEXT") content.append(b.template + "\n")
            }
            holder.setText(R.id.tvTaskContent, content.toString())
        } else {
            holder.setText(R.id.tvTaskContent, "")
        }

        // Only states 0 and 1 set the badge, its background and the action text. State 0 shows the
        // pending label with a handle action, and state 1 shows the done label with a view action.
        if (item.handleState == 0) {
            holder.setBackgroundResource(R.id.rlTaskStatus, R.drawable.bg_radius_f4f4_3)
            holder.setText(R.id.tvTaskStatus, "待处理")
            holder.setTextColor(R.id.tvTaskStatus, Color.parseColor("#F39B2D"))

            holder.setText(R.id.tvDeadlineDo, "去处理")
            holder.setTextColor(R.id.tvDeadlineDo, Color.parseColor("#2079ED"))
        } else if (item.handleState == 1) {
            holder.setBackgroundResource(R.id.rlTaskStatus, R.drawable.bg_radius_ffd9_3)
            holder.setText(R.id.tvTaskStatus, "已处理")
            holder.setTextColor(R.id.tvTaskStatus, Color.parseColor("#52C41A"))

            holder.setText(R.id.tvDeadlineDo, "去查看")
            holder.setTextColor(R.id.tvDeadlineDo, Color.parseColor("#898989"))
        }
    }

    /**
     * position indexes the adapter's data list directly, and the full refresh rebinds every
     * visible row.
     */
    fun updateHandle(position: Int) {
        data[position].handleState = 1
        notifyDataSetChanged()
    }
}
