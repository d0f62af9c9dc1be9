package com.ixlavia.app.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.ScreenUtils
import com.ixlavia.app.R
import com.ixlavia.base.BaseActivity
import com.ixlavia.im.ui.fragment.GroupChatFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView

/**
 * Built in code with extra constructor arguments, so the lint check for the standard view
 * constructors is silenced.
 */
@SuppressLint("ViewConstructor")
class EeBoardChatPopup(context: Context, val id: Long, val name: String) : BottomPopupView(context) {

    override fun onCreate() {
        super.onCreate()
        // Assumes the host is a BaseActivity; any other context throws ClassCastException here.
        FragmentUtils.add((context as BaseActivity).supportFragmentManager,
                GroupChatFragment.newInstance(id, name), R.id.content)
        LiveEventBus.get("close_chat_success", Boolean::class.java).observe(this, {
            dismiss()
        })
    }

    override fun getImplLayoutId(): Int {
        return R.layout.fragment_bottom_popup
    }

    /**
     * Caps the sheet at 80% of screen height, e.g. 1920 px gives 1536.
     */
    override fun getMaxHeight(): Int {
        return (ScreenUtils.getScreenHeight() * 0.8f).toInt()
    }
}
