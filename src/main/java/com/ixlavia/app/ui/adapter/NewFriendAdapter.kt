/*
 * Binds system messages into rows with the sender's avatar and name, the message content, and
 * either the llOperate controls or a tvStatus label. infoStatus decides which is shown. Init shows
 * llOperate and hides tvStatus. Passed, Declined, Ignored and Expired hide llOperate and show the
 * matching Chinese label for added, declined, ignored or expired.
 */
package com.ixlavia.app.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.base.GlideApp
import com.netease.yunxin.kit.corekit.im.model.SystemMessageInfo
import com.netease.yunxin.kit.corekit.im.model.SystemMessageInfoStatus
import com.netease.yunxin.kit.corekit.im.model.UserInfo

class NewFriendAdapter :
    BaseQuickAdapter<SystemMessageInfo, BaseViewHolder>(R.layout.item_new_friend) {
    override fun convert(holder: BaseViewHolder, item: SystemMessageInfo) {
        // With no sender info the avatar and name are reset, so a recycled holder shows no
        // earlier sender.
        if (item.fromUserInfo != null) {
            // Copied into a local so the reads below use one non-null value.
            val userInfo: UserInfo = item.fromUserInfo!!
            if (userInfo.avatar.isNullOrEmpty()) {
                holder.setImageResource(com.ixlavia.easyjourney.R.id.rivFriendHead, R.mipmap.app_default_image)
            } else {
                GlideApp.with(context).load(userInfo.avatar).fallback(R.mipmap.app_default_image)
                    .error(R.mipmap.app_default_image)
                    .into(holder.getView<ImageView>(com.ixlavia.easyjourney.R.id.rivFriendHead))
            }
            holder.setText(com.ixlavia.easyjourney.R.id.tvFriendName, userInfo.name)
        } else {
            // Clearing cancels any Glide load still pending for this ImageView from an earlier
            // row, so it cannot overwrite the default image set next.
            GlideApp.with(context).clear(holder.getView<ImageView>(com.ixlavia.easyjourney.R.id.rivFriendHead))
            holder.setImageResource(com.ixlavia.easyjourney.R.id.rivFriendHead, R.mipmap.app_default_image)
            holder.setText(com.ixlavia.easyjourney.R.id.tvFriendName, "")
        }
        // The content is shown for every status, with or without sender info.
        holder.setText(R.id.tvFriendNotes, item.content)

        // A status outside these five leaves tvStatus and llOperate as the recycled holder last
        // had them.
        if (item.infoStatus == SystemMessageInfoStatus.Init) {
            holder.setGone(R.id.tvStatus, true)
            holder.setGone(R.id.llOperate, false)
        } else if (item.infoStatus == SystemMessageInfoStatus.Passed) {
            holder.setGone(R.id.tvStatus, false)
            holder.setGone(R.id.llOperate, true)
            holder.setText(R.id.tvStatus, "已添加")
        } else if (item.infoStatus == SystemMessageInfoStatus.Declined) {
            holder.setGone(R.id.tvStatus, false)
            holder.setGone(R.id.llOperate, true)
            holder.setText(R.id.tvStatus, "已拒绝")
        } else if (item.infoStatus == SystemMessageInfoStatus.Ignored) {
            holder.setGone(R.id.tvStatus, false)
            holder.setGone(R.id.llOperate, true)
            holder.setText(R.id.tvStatus, "已忽略")
        } else if (item.infoStatus == SystemMessageInfoStatus.Expired) {
            holder.setGone(R.id.tvStatus, false)
            holder.setGone(R.id.llOperate, true)
            holder.setText(R.id.tvStatus, "已过期")
        }
    }
}
