package com.ixlavia.app.ui.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.EvaluationBean
import com.ixlavia.app.util.NumRegexUtils
import com.ixlavia.base.GlideApp
import com.ixlavia.base.getUserId
import com.willy.ratingbar.ScaleRatingBar

/**
 * Binds evaluation rows in a non-paged list using the same layout as CourseAppraiseAdapter, adding
 * an rlTop marker for rows whose isTop is "1". Others' anonymous names are masked, rlMe marks the
 * current user's review, and avatar, time, content and a numeric score fill the rest.
 */
class CourseTopAppraiseAdapter :
    BaseQuickAdapter<EvaluationBean, BaseViewHolder>(R.layout.item_course_appraise) {
    override fun convert(holder: BaseViewHolder, item: EvaluationBean) {
        // With isAnonymous "1", the author (userId equal to getUserId()) sees their name plus
        // "(匿名评价)", and anyone else sees the first character followed by "***".
        if (item.isAnonymous == "1") {
            if (item.userId == getUserId()) {
                holder.setText(com.ixlavia.easyjourney.R.id.tvUserName, item.userName + "(匿名评价)")
            } else {
                if (!item.userName.isNullOrEmpty()) {
                    holder.setText(
                        com.ixlavia.easyjourney.R.id.tvUserName,
                        item.userName!!.substring(0, 1) + "***"
                    )
                }
            }
        } else {
            holder.setText(com.ixlavia.easyjourney.R.id.tvUserName, item.userName)
        }
        // Each marker is set in both branches so a recycled row never keeps the previous row's
        // rlMe or rlTop visibility.
        if (item.userId == getUserId()){
            holder.setGone(R.id.rlMe, false)
        } else {
            holder.setGone(R.id.rlMe, true)
        }
        if (item.isTop == "1") {
            holder.setGone(R.id.rlTop, false)
        } else {
            holder.setGone(R.id.rlTop, true)
        }
        if (!item.avatar.isNullOrEmpty()) {
            GlideApp.with(context).load(item.avatar).into(holder.getView<ImageView>(R.id.civUserHead))
        } else {
            GlideApp.with(context).clear(holder.getView<ImageView>(R.id.civUserHead))
            holder.setImageResource(R.id.civUserHead, R.mipmap.app_default_user_image)
        }
        holder.setText(com.ixlavia.easyjourney.R.id.tvTime, item.createdTime)
        holder.setText(R.id.tvContent, item.content)
        val ratingBar = holder.getView<ScaleRatingBar>(com.ixlavia.easyjourney.R.id.ratingBar)
        // A score failing isNumber, such as "abc", leaves the rating bar as it was.
        if (!TextUtils.isEmpty(item.score)) {
            if (NumRegexUtils.isNumber(item.score!!)){
                ratingBar.rating = item.score!!.toFloat()
            }
        }
    }
}
