package com.ixlavia.app.ui.adapter

import android.widget.ImageView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.TodoBodyBean
import com.ixlavia.app.view.ServiceAttachment
import com.ixlavia.base.GlideApp
import com.google.gson.reflect.TypeToken
import com.netease.nimlib.sdk.msg.model.IMMessage
import java.text.SimpleDateFormat
import java.util.Locale

class ServiceAccountMessageAdapter :
    BaseQuickAdapter<IMMessage, BaseViewHolder>(R.layout.item_im_service, null) {
    override fun convert(holder: BaseViewHolder, item: IMMessage) {
        val attachment = item.attachment
        if (attachment is ServiceAttachment) {
            // setGone(id, true) hides a view, so this branch hides the rich block and shows the
            // text-only one; any other type string, or a non-service attachment, leaves both
            // blocks' visibility unchanged.
            if (attachment.serviceBodyType == "10") {
                holder.setGone(R.id.rlService, true)
                holder.setGone(R.id.rlServiceText, false)
                val serviceTitle = attachment.serviceTitle
                val serviceBody = attachment.serviceBody
                holder.setText(R.id.tvServiceTitleText, serviceTitle)
                if (!serviceBody.isNullOrEmpty()) {
                    val listType = object : TypeToken<List<TodoBodyBean>>() {}.type
                    val gsonBody =
                        GsonUtils.fromJson<Any>(attachment.serviceBody, listType) as List<TodoBodyBean>
                    val tempList = StringBuilder()
                    // Example: entries TEXT "Hello", then a non-TEXT entry, then TEXT "Bye" give
                    // "Hello\nBye\n"; each kept template ends with a newline, the last one
                    // included.
                    gsonBody.forEach {
                        if (it.templateVariableEnum == "TEXT") {
                            tempList.append("${it.template}\n")
                        }
                    }
                    holder.setText(R.id.tvServiceContentText, "${tempList}")
                }
            } else if (attachment.serviceBodyType == "20") {
                //标题和内容
                holder.setGone(R.id.rlService, false)
                holder.setGone(R.id.rlServiceText, true)
                val serviceTitle = attachment.serviceTitle
                val serviceBody = attachment.serviceBody
                holder.setText(R.id.tvServiceTitle, serviceTitle)
                if (!serviceBody.isNullOrEmpty()) {
                    val listType = object : TypeToken<List<TodoBodyBean>>() {}.type
                    val gsonBody =
                        GsonUtils.fromJson<Any>(attachment.serviceBody, listType) as List<TodoBodyBean>
                    val tempList = StringBuilder()
                    gsonBody.forEach {
                        if (it.templateVariableEnum == "TEXT") {
                            tempList.append("${it.template}\n")
                        }
                    }
                    holder.setText(R.id.tvServiceContent, "${tempList}")
                }
                val serviceAccount = attachment.serviceAccount
                // Without a serviceAccount the avatar view is not touched; with one, an empty
                // avatar string sets the default image directly and skips Glide.
                if (serviceAccount != null) {
                    if (!serviceAccount.avatar.isNullOrEmpty()) {
                        GlideApp.with(context).load(serviceAccount.avatar)
                            .fallback(R.mipmap.app_default_image)
                            .error(R.mipmap.app_default_image)
                            .into(holder.getView<ImageView>(R.id.rivServiceHead))
                    } else {
                        holder.setImageResource(R.id.rivServiceHead, R.mipmap.app_default_image)
                    }
                }
            }
        }
        // The pattern renders, for example, 03月05日 14:30; item.time is taken as epoch milliseconds
        // by millis2String.
        holder.setText(
            com.ixlavia.easyjourney.R.id.tvTime,
            TimeUtils.millis2String(item.time, SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINESE))
        )
    }
}
