/*
 * Shows a received text message. Group action codes become fixed notices, and other messages show
 * their raw content.
 */
package com.ixlavia.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.im.app.ChatGlobal
import com.ixlavia.im.data.bean.Action104Bean

/**
 * 文本消息-接收视图
 */
class FromMessageTextView(context: Context, attrs: AttributeSet) : BaseFromMessageView(context, attrs) {

    override fun getContentView(): View {
        return textView
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val padding: Int = textView.getPaddingLeft() + textView.getPaddingRight()
        // The cap is the view's horizontal padding plus ChatGlobal.chatTextMaxWidth, so the text
        // area itself is limited to that width.
        textView.setMaxWidth(padding + ChatGlobal.chatTextMaxWidth)
    }

    override fun displayMessage() {
        textView.setFaceSize(24)

        // Action codes are compared as strings. "104" shows the group-dissolved notice without
        // reading the content.
        if(message.action == "104"){
            textView.text = "群组已被群主解散！"
        }else if(message.action == "107"){
            // "107" and "112" both parse the content as Action104Bean.
            val action104Bean = GsonUtils.fromJson(message.content, Action104Bean::class.java)

            val accountList = action104Bean.accountList ?: emptyList()
            if (accountList.isNotEmpty()) {
                val contains = accountList.contains(ChatGlobal.currentAccount)
                // If the current account is among the removed ones, the "you were removed" notice
                // is shown and the method returns early.
                if (contains) {
                    textView.text = "你已被群主踢出群聊！"
                    return
                }
            }

            val data = action104Bean.accountNameList ?: emptyList()
            val string = StringBuilder()
            if (data.isNotEmpty()) {
                // Names are joined with "、" and the last is followed by "，", e.g. ["A","B"] gives
                // "A、B，". An empty list leaves only the suffix.
                data.forEachIndexed { index, s ->
                    if (index == data.size - 1) {
                        string.append(s + "，")
                    } else {
                        string.append(s + "、")
                    }
                }
            }
            textView.text = "$string" + "已被您踢出群聊！"

        }else if(message.action == "112"){

            val action = GsonUtils.fromJson(message.content, Action104Bean::class.java)
            action.account.let {
                // Only a non-empty account equal to the current one shows "you left"; otherwise
                // the bean's name is used.
                if(!it.isNullOrEmpty() && it == ChatGlobal.currentAccount){
                    textView.text = "你已退出群聊！"
                }else{
                    textView.text = action.name +"已退出群聊！"
                }
            }
        }else if(message.action == "114"){
            // "114" uses the sender's name and ignores the content.
            textView.text = message.senderName + "修改了群名称！"
        }  else {
            textView.text = message.content
        }


    }

}
