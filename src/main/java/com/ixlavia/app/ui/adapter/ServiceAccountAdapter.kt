/*
 * Binds service-account conversations to rows with an avatar, a name and a text summary of the
 * message. P2P sessions use the user's avatar or, without one, a rounded text badge colored from
 * randomColors, a per-contact map that callers seed with setRandomColors and convert extends. The
 * summary is decoded from a ServiceAttachment's JSON body.
 */
package com.ixlavia.app.ui.adapter

import android.widget.ImageView
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.TodoBodyBean
import com.ixlavia.app.util.ColorGenerator
import com.ixlavia.app.view.ServiceAttachment
import com.ixlavia.im.view.TextDrawable
import com.ixlavia.base.GlideApp
import com.google.gson.reflect.TypeToken
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.yunxin.kit.chatkit.model.ConversationInfo

class ServiceAccountAdapter : BaseQuickAdapter<ConversationInfo, BaseViewHolder>(R.layout.item_service_account) {

    /**
     * Keyed by contactId; entries persist across binds, so a contact keeps the same badge color
     * each time its row is shown.
     */
    private var randomColors = mutableMapOf<String,Int>()

    /**
     * Merges rather than replaces: keys in map overwrite existing ones and all other entries stay.
     */
    fun setRandomColors(map : Map<String,Int>) {
        for (item in map.entries){
            this.randomColors[item.key] = item.value
        }
    }

    override fun convert(holder: BaseViewHolder, item: ConversationInfo) {

        if (item.sessionType == SessionTypeEnum.P2P) {

            item.userInfo?.let {
                if (it.avatar.isNullOrEmpty()) {
                    holder.setGone(R.id.rivConversationHead, true)
                    holder.setGone(R.id.rivConversationHead2, false)


                    var showName = it.name

                    // Names of three or more characters are cut to their last two, so a
                    // five-character name shows its fourth and fifth characters; shorter names
                    // stay whole.
                    if (showName.length >= 3) {
                        showName = showName.substring(showName.length - 2, showName.length)
                    }

                    // A badge is only drawn when the map already holds a color; an unknown contact
                    // then gets a random MATERIAL color stored under its id.
                    if (randomColors.isNotEmpty()) {
                        if (randomColors.containsKey(item.contactId)) {

                            val textDrawable = TextDrawable.builder().buildRoundRect(showName, randomColors[item.contactId]!!, 7)
                            holder.getView<ImageView>(R.id.rivConversationHead2).setImageDrawable(textDrawable)
                        } else {
                            randomColors[item.contactId] = ColorGenerator.MATERIAL.randomColor

                            val textDrawable = TextDrawable.builder().buildRoundRect(showName, randomColors[item.contactId]!!, 7)
                            holder.getView<ImageView>(R.id.rivConversationHead2).setImageDrawable(textDrawable)
                        }

                    }
                } else {
                    holder.setGone(R.id.rivConversationHead, false)
                    holder.setGone(R.id.rivConversationHead2, true)

                    GlideApp.with(context).load(it.avatar).fallback(R.mipmap.app_default_image).error(R.mipmap.app_default_image)
                        .into(holder.getView<ImageView>(R.id.rivConversationHead))
                }
                holder.setText(R.id.tvServiceName, it.name)
            }

        }

        var attachment = item.attachment

        if (item.msgType == MsgTypeEnum.custom && attachment is ServiceAttachment) {

            attachment.serviceBody?.let {

                if (it.isNotEmpty()){
                    val type = object : TypeToken<List<TodoBodyBean>>() {}.type

                    val bodyList = GsonUtils.fromJson<List<TodoBodyBean>>(it, type)

                    val body = StringBuilder()

                    // Only TEXT entries are kept, each followed by a newline: TEXT "A", another
                    // type "B", TEXT "C" give "A\nC\n".
                    for (bodyBean in bodyList) {
                        if (bodyBean.templateVariableEnum == "TEXT") {
                            body.append(bodyBean.template + "\n")
                        }
                    }

                    holder.setText(R.id.tvServiceInfo, body.toString())
                }
            }
        }
    }
}
