package com.ixlavia.app.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.TodoBean
import com.ixlavia.app.ui.CustomWebActivity
import com.jeremyliao.liveeventbus.LiveEventBus

class TodoAdapter : BaseQuickAdapter<TodoBean, BaseViewHolder>(R.layout.item_to_do),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: TodoBean) {
        holder.setText(com.ixlavia.easyjourney.R.id.tvDate, item.date)
        if (!item.items.isNullOrEmpty()) {
            // A new nested adapter is created on every bind, and only groups with items get one.
            val secondToDoItem = TodoSecondAdapter()
            val recyclerView = holder.getView(R.id.recyclerView) as RecyclerView
            secondToDoItem.setOnItemClickListener { _, _, position ->
                val redirectUrl = secondToDoItem.getItem(position).redirectUrl
                if (!redirectUrl.isNullOrEmpty()) {
                    CustomWebActivity.startActivity(secondToDoItem.context, redirectUrl)
                }
                // The id is read after updateHandle runs, so it comes from whichever item sits at
                // that position at that moment.
                secondToDoItem.updateHandle(position)
                LiveEventBus.get("update_to_do", String::class.java)
                    .post(secondToDoItem.getItem(position).id)
            }
            recyclerView.adapter = secondToDoItem
            secondToDoItem.setList(item.items)
        }
    }
}
