/*
 * Shows a bottom sheet, capped at 80% of screen height, that hosts an EeBoardCommentFragment
 * inside R.id.content. The fragment is attached on create and on show, remembered in
 * commentFragment so it is added once, and removed on dismiss. Any value posted on
 * "close_comment_success" dismisses the sheet while it is alive.
 */
package com.ixlavia.app.ui.fragment

import android.content.Context
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.ScreenUtils
import com.ixlavia.app.R
import com.ixlavia.base.BaseActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView

class EeBoardCommentPopup(context: Context) : BottomPopupView(context) {
    private var commentFragment: EeBoardCommentFragment? = null

    override fun getImplLayoutId(): Int {
        return R.layout.fragment_bottom_popup
    }

    override fun getMaxHeight(): Int {
        // Example: a 2400 px screen gives 1920; toInt drops any fraction.
        return (ScreenUtils.getScreenHeight() * 0.8f).toInt()
    }

    override fun onCreate() {
        super.onCreate()
        addCommentFragment()

        LiveEventBus.get("close_comment_success", Boolean::class.java)
            .observe(this, Observer {
                dismiss()
            })

    }

    override fun onShow() {
        super.onShow()
        addCommentFragment()
    }

    private fun addCommentFragment() {
        // Makes the onShow call a no-op when onCreate already attached the fragment.
        if (commentFragment != null) return
        val fragment = EeBoardCommentFragment()
        commentFragment = fragment
        // The popup's context must be a BaseActivity, or the cast throws ClassCastException.
        FragmentUtils.add((context as BaseActivity).supportFragmentManager,fragment,R.id.content);
    }

    override fun onDismiss() {
        super.onDismiss()
        commentFragment?.let { FragmentUtils.remove(it) }
        // Clearing the field lets the next onShow attach a fresh fragment.
        commentFragment = null
    }
}
