package com.ixlavia.app.ui.adapter

import android.view.View
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.ScheduleBean

class HomeLearnAdapter : BaseQuickAdapter<ScheduleBean, BaseViewHolder>(R.layout.item_home_learn) {

    override fun convert(holder: BaseViewHolder, item: ScheduleBean) {
        // startTime is multiplied by 1000 because millis2String takes milliseconds, so 60 becomes
        // 60000 ms before it is formatted as MM-dd HH:mm.
        holder.setText(com.ixlavia.easyjourney.R.id.tvTime, TimeUtils.millis2String(item.startTime * 1000, TimeUtils.getSafeDateFormat("MM-dd HH:mm")))
        holder.setText(com.ixlavia.easyjourney.R.id.tvName, item.summary)
        holder.setText(R.id.tvIntroduction, item.description)
        holder.setText(R.id.tvPlanTime, "计划时间："+item.scheduleDate)
        // todo status 3 marks an overdue item
        if (item.todoStatus == 3){
            // Both branches set the strip's visibility and the background, so a recycled row never
            // keeps the previous item's red styling.
            holder.setGone(R.id.rlOverTime,false)
            holder.getView<View>(R.id.leftView).setBackgroundResource(R.drawable.bg_radius_red_left_top_bottom)
        }else{
            holder.setGone(R.id.rlOverTime,true)
            holder.getView<View>(R.id.leftView).setBackgroundResource(R.drawable.bg_radius_blue_left_top_bottom)
        }
    }

}
