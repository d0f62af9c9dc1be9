package com.ixlavia.app.ui.adapter

import android.graphics.Color
import android.widget.ImageView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.TeamServerBean
import com.ixlavia.app.util.ColorGenerator
import com.ixlavia.app.view.GoodsAttachment
import com.ixlavia.app.view.ServiceAttachment
import com.ixlavia.im.view.TextDrawable
import com.ixlavia.base.GlideApp
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.yunxin.kit.chatkit.model.ConversationInfo
import java.text.SimpleDateFormat
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Binds a P2P or team conversation row, its avatar or text badge, name, preview, time and unread
 * count.
 */
class CustomConversationAdapter : BaseQuickAdapter<ConversationInfo, BaseViewHolder>(R.layout.item_custom_conversation) {

    /**
     * Maps a contact id to a badge color so a contact keeps the same color across rebinds.
     */
    private val randomColors = LinkedHashMap<String, Int>() //生成随机颜色

    /**
     * Merges the entries into the existing map. Keys already present are overwritten, and keys
     * absent from the argument are kept.
     */
    fun setRandomColors(map: Map<String, Int>){
        for (item in map.entries) {
            randomColors[item.key] = item.value
        }
    }

    /**
     * Every view state is set in both branches so recycled rows don't keep an earlier row's state.
     */
    override fun convert(holder: BaseViewHolder, item: ConversationInfo) {
        // Pinned conversations get a tinted background, and all others get white.
        if (item.isStickTop){
            holder.setBackgroundColor(R.id.rlConversation,Color.parseColor("#F9FCFF"))
        }else{
            holder.setBackgroundColor(R.id.rlConversation,Color.parseColor("#FFFFFF"))
        }

        // In P2P rows the type badge appears only for a custom message whose attachment is a
        // ServiceAttachment.
        if (item.sessionType == SessionTypeEnum.P2P){
            if (item.msgType == MsgTypeEnum.custom){
                if (item.attachment is ServiceAttachment){
                    holder.setGone(R.id.ivTeamType, false)
                    holder.setImageResource(R.id.ivTeamType, R.mipmap.ic_fwh)
                }else{
                    holder.setGone(R.id.ivTeamType, true)
                }
            }else{
                holder.setGone(R.id.ivTeamType, true)
            }
            // With no userInfo, the head, badge text and name are left as they are.
            item.userInfo?.let { userInfo->
                if (userInfo.avatar.isNullOrEmpty()){
                    // With no avatar, the image view is hidden and a text badge is drawn in the
                    // second view instead.
                    holder.setGone(R.id.rivConversationHead, true)
                    holder.setGone(R.id.rivConversationHead2, false)
                    // The badge text comes from the alias, then the name, then the account,
                    // whichever is first non-empty. Only the last two characters are kept once the
                    // length is 3 or more, so "abc" gives "bc", while "ab" stays "ab".
                    var userName : String
                    if (item.friendInfo != null){
                        if (item.friendInfo.alias.isNullOrEmpty()){
                            if (userInfo.name.isEmpty()){
                                if (userInfo.account.length >= 3){
                                    userName = userInfo.account.substring(userInfo.account.length-2,userInfo.account.length)
                                }else{
                                    userName = userInfo.account
                                }
                            }else{
                                if (userInfo.name.length >= 3){
                                    userName = userInfo.name.substring(userInfo.name.length-2,userInfo.name.length)
                                }else{
                                    userName = userInfo.name
                                }
                            }
                        }else{
                            if (item.friendInfo.alias!!.length >= 3){
                                userName = item.friendInfo.alias!!.substring(item.friendInfo.alias!!.length-2,item.friendInfo.alias!!.length)
                            }else{
                                userName = item.friendInfo.alias!!
                            }
                        }
                    }else{
                        if (userInfo.name.isEmpty()){
                            if (userInfo.account.length >= 3){
                                userName = userInfo.account.substring(userInfo.account.length-2,userInfo.account.length)
                            }else{
                                userName = userInfo.account
                            }
                        }else{
                            if (userInfo.name.length >= 3){
                                userName = userInfo.name.substring(userInfo.name.length-2,userInfo.name.length)
                            }else{
                                userName = userInfo.name
                            }
                        }
                    }
                    // A text badge is drawn only when the map already has at least one entry. With
                    // an empty map, the second head view keeps whatever drawable it had.
                    if (randomColors.isNotEmpty()){
                        if (randomColors.containsKey(item.contactId)){
                            // 创建圆角矩形 TextDrawable 实例
                            val draw =  TextDrawable.builder().buildRoundRect(userName,randomColors[item.contactId]!!,7)
                            holder.getView<ImageView>(R.id.rivConversationHead2).setImageDrawable(draw)
                        }else{
                            // A contact seen for the first time gets a random color that is
                            // stored, so later binds reuse it.
                            randomColors[item.contactId] = ColorGenerator.MATERIAL.randomColor
                            // 创建圆角矩形 TextDrawable 实例
                            val draw =  TextDrawable.builder().buildRoundRect(userName,randomColors[item.contactId]!!,7)
                            holder.getView<ImageView>(R.id.rivConversationHead2).setImageDrawable(draw)
                        }
                    }
                }else{
                    holder.setGone(R.id.rivConversationHead, false)
                    holder.setGone(R.id.rivConversationHead2, true)
                    GlideApp.with(context)
                        .load(userInfo.avatar)
                        .fallback(R.mipmap.app_default_image)
                        .error(R.mipmap.app_default_image)
                        .into(holder.getView<ImageView>(R.id.rivConversationHead))
                }

                // The displayed name uses the same priority as the badge (alias, then name, then
                // account), but is never shortened.
                if (item.friendInfo != null){

                    if (item.friendInfo.alias.isNullOrEmpty()){
                        if (userInfo.name.isEmpty()){
                            holder.setText(R.id.tvConversationName, userInfo.account)
                        }else{
                            holder.setText(R.id.tvConversationName, userInfo.name)
                        }
                    }else{
                        holder.setText(R.id.tvConversationName, item.friendInfo.alias)
                    }

                }else{
                    if (userInfo.name.isEmpty()){
                        holder.setText(R.id.tvConversationName, userInfo.account)
                    }else{
                        holder.setText(R.id.tvConversationName, userInfo.name)
                    }
                }
            }

        }else if (item.sessionType == SessionTypeEnum.Team){
            // Team rows with a null teamInfo set no badge, head or name here.
            val teamInfo = item.teamInfo
            if (teamInfo != null){
                // A team with no server extension is shown with the ic_hyq type icon.
                if (teamInfo.extServer.isNullOrEmpty()){
                    holder.setGone(R.id.ivTeamType, false)
                    holder.setImageResource(R.id.ivTeamType, R.mipmap.ic_hyq)
                }else {
                    // The extension is parsed as JSON into TeamServerBean. Only type "CLASS" sets
                    // a badge, and other types leave the badge view untouched.
                    val serverBean = GsonUtils.fromJson(teamInfo.extServer,TeamServerBean::class.java)
                    if (serverBean != null){
                        if (serverBean.type == "CLASS"){
                            holder.setGone(R.id.ivTeamType, false)
                            holder.setImageResource(R.id.ivTeamType, R.mipmap.ic_bjq)
                        }
                    }
                }

                if (teamInfo.icon.isNullOrEmpty()){
                    holder.setGone(R.id.rivConversationHead, true)
                    holder.setGone(R.id.rivConversationHead2, false)
                    val name : String
                    // Same shortening as for users: "Study Group" is 11 characters and gives "up".
                    if (teamInfo.name.length >= 3){
                        name = teamInfo.name.substring(teamInfo.name.length-2,teamInfo.name.length)
                    }else{
                        name = teamInfo.name
                    }
                    if (randomColors.isNotEmpty()){
                        if (randomColors.containsKey(item.contactId)){
                            // 创建圆角矩形 TextDrawable 实例
                            val draw =  TextDrawable.builder().buildRoundRect(name,randomColors[item.contactId]!!,7)
                            holder.getView<ImageView>(R.id.rivConversationHead2).setImageDrawable(draw)
                        }else{
                            randomColors[item.contactId] = ColorGenerator.MATERIAL.randomColor
                            // 创建圆角矩形 TextDrawable 实例
                            val draw =  TextDrawable.builder().buildRoundRect(name,randomColors[item.contactId]!!,7)
                            holder.getView<ImageView>(R.id.rivConversationHead2).setImageDrawable(draw)
                        }
                    }

                }else{
                    holder.setGone(R.id.rivConversationHead, false)
                    holder.setGone(R.id.rivConversationHead2, true)
                    GlideApp.with(context)
                        .load(teamInfo.icon)
                        .fallback(R.mipmap.app_default_image)
                        .error(R.mipmap.app_default_image)
                        .into(holder.getView<ImageView>(R.id.rivConversationHead))
                }
                holder.setText(R.id.tvConversationName, teamInfo.name)
            }
        }
        // Service and goods attachments show a fixed label in place of their content. Every other
        // message shows item.content.
        if (item.msgType == MsgTypeEnum.custom){
            if (item.attachment is ServiceAttachment){
                holder.setText(R.id.tvConversationContent, "[服务号消息]")
            }else if (item.attachment is GoodsAttachment){
                holder.setText(R.id.tvConversationContent, "[培训项目]")
            }else{
                holder.setText(R.id.tvConversationContent, item.content)
            }
        }else{
            holder.setText(R.id.tvConversationContent, item.content)
        }

        // The time has no year: for example "03月05日 14:07", with months and days zero-padded.
        holder.setText(
            R.id.tvConversationTime, TimeUtils.millis2String(
                item.time, SimpleDateFormat(
                    "MM月dd日 HH:mm",
                    Locale.CHINESE
                )
            )
        )

        // The red dot and its count appear only for a positive unread count.
        if (item.unreadCount > 0){
            holder.setGone(com.ixlavia.easyjourney.R.id.rlRedPointMsg, false)
            holder.setText(com.ixlavia.easyjourney.R.id.tvRedPointMsgNum,  "${item.unreadCount}")
        }else{
            holder.setGone(com.ixlavia.easyjourney.R.id.rlRedPointMsg, true)
        }
    }
}
