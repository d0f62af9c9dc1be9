/*
 * Binds course evaluation rows in a paged list (LoadMoreModule), comparing each row's userId with
 * getUserId() to decide how the name appears and whether the own-review marker shows. Anonymous
 * reviews by others are masked, the avatar is loaded with Glide or set to a default image, and a
 * numeric score drives the star bar.
 */
package com.ixlavia.app.ui.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.EvaluationBean
import com.ixlavia.app.util.NumRegexUtils
import com.ixlavia.base.GlideApp
import com.ixlavia.base.getUserId
import com.willy.ratingbar.ScaleRatingBar

class CourseAppraiseAdapter :
    BaseQuickAdapter<EvaluationBean, BaseViewHolder>(R.layout.item_course_appraise),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: EvaluationBean) {
        // Only the exact string "1" counts as anonymous; the author still sees their full name
        // with "(匿名评价)" appended, while others see the first character and "***", e.g. "abc"
        // becomes "a***".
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
        // rlMe is shown only on the current user's own review; both branches set it so a recycled
        // row does not keep the previous row's state.
        if (item.userId == getUserId()){
            holder.setGone(R.id.rlMe, false)
        } else {
            holder.setGone(R.id.rlMe, true)
        }
        // No avatar URL clears any earlier load, so a recycled row does not keep an earlier image.
        if (!item.avatar.isNullOrEmpty()) {
            GlideApp.with(context).load(item.avatar).into(holder.getView<ImageView>(R.id.civUserHead))
        } else {
            GlideApp.with(context).clear(holder.getView<ImageView>(R.id.civUserHead))
            holder.setImageResource(R.id.civUserHead, R.mipmap.app_default_user_image)
        }
        holder.setText(com.ixlavia.easyjourney.R.id.tvTime, item.createdTime)
        holder.setText(R.id.tvContent, item.content)
        val ratingBar = holder.getView<ScaleRatingBar>(com.ixlavia.easyjourney.R.id.ratingBar)
        // The score is applied only when it is non-empty and accepted by NumRegexUtils.isNumber,
        // so "4.5" sets 4.5 stars.
        if (!TextUtils.isEmpty(item.score)) {
            if (NumRegexUtils.isNumber(item.score!!)){
                ratingBar.rating = item.score!!.toFloat()
            }
        }
    }
}
