/*
 * show ignores a null view; otherwise it sets both the visibility and the text.
 */
package com.ixlavia.app.util

import android.widget.TextView

/**
 * 未读消息角标：显示数量，超过 99 显示“99+”；数量小于等于 0 时隐藏。
 */
object UnreadMsgUtil {

    @JvmStatic
    fun show(msgView: TextView?, num: Int) {
        if (msgView == null) {
            return
        }
        if (num <= 0) {
            msgView.visibility = android.view.View.GONE
            return
        }
        msgView.visibility = android.view.View.VISIBLE
        // A count of 120 shows "99+" and a count of 99 shows "99".
        msgView.text = if (num > 99) "99+" else num.toString()
    }
}
