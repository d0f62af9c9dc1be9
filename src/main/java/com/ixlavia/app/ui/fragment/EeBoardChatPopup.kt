/*
 * Shows a bottom popup that hosts a GroupChatFragment for id and name inside R.id.content, using
 * the supportFragmentManager of the context, which must be a BaseActivity. The fragment is added
 * on create, added again on a later show, and removed on dismiss, and a "close_chat_success" event
 * dismisses the popup.
 */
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

@SuppressLint("ViewConstructor")
class EeBoardChatPopup(context: Context, val id: Long, val name: String) : BottomPopupView(context) {

    private var chatFragment: GroupChatFragment? = null

    private fun addChatFragment() {
        val fragment = GroupChatFragment.newInstance(id, name)
        FragmentUtils.add((context as BaseActivity).supportFragmentManager,
                fragment, R.id.content)
        chatFragment = fragment
    }

    override fun onCreate() {
        super.onCreate()
        addChatFragment()
        LiveEventBus.get("close_chat_success", Boolean::class.java).observe(this, {
            dismiss()
        })
    }

    override fun onShow() {
        super.onShow()
        // After a dismiss has removed the fragment and cleared chatFragment, showing again adds a
        // new one; otherwise the null check prevents a second add.
        if (chatFragment == null) addChatFragment()
    }

    override fun onDismiss() {
        super.onDismiss()
        chatFragment?.let { FragmentUtils.remove(it) }
        chatFragment = null
    }

    override fun getImplLayoutId(): Int {
        return R.layout.fragment_bottom_popup
    }

    /**
     * Caps the height at 80 percent of the screen; for example, 2000 px gives 1600.
     */
    override fun getMaxHeight(): Int {
        return (ScreenUtils.getScreenHeight() * 0.8f).toInt()
    }
}
