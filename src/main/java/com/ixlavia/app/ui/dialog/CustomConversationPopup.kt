/*
 * A centred popup with two actions on a conversation, toggle pin and delete, both reported through
 * LiveEventBus. isTop decides the first label and which code is posted.
 */
package com.ixlavia.app.ui.dialog

import android.content.Context
import android.widget.TextView
import com.ixlavia.app.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.CenterPopupView

class CustomConversationPopup(context: Context, val isTop: Boolean) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.layout_popup_custom_conversation
    }

    override fun onCreate() {
        super.onCreate()
        val tvOne = findViewById<TextView>(R.id.tvOne)
        if (isTop) {
            tvOne.text = "取消置顶"
        } else {
            tvOne.text = "置顶该聊天"
        }
        val tvTwo = findViewById<TextView>(R.id.tvTwo)

        // do_top_custom carries 1 when the chat is not pinned and 2 when it is, so observers must
        // read the Int value.
        tvOne.setOnClickListener {
            if (isTop) {
                LiveEventBus.get("do_top_custom", Int::class.java).post(2)
            } else {
                LiveEventBus.get("do_top_custom", Int::class.java).post(1)
            }
            dismiss()
        }

        tvTwo.setOnClickListener {
            LiveEventBus.get("delete_custom", Boolean::class.java).post(true)
            dismiss()
        }
    }
}
