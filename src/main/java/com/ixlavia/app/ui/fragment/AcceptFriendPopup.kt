/*
 * Bottom popup that hosts an AcceptFriendFragment in its content container and closes whenever a
 * do_popup_dismiss event is posted. The fragment is added on create and again on show, guarded so
 * only one instance exists at a time, and removed on dismiss, so the next show builds a fresh one.
 */
package com.ixlavia.app.ui.fragment

import android.content.Context
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.SizeUtils
import com.ixlavia.app.R
import com.ixlavia.base.BaseActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView

class AcceptFriendPopup(
    context: Context,
    private val friendAccount: String?,
    private val avatar: String?,
    private val name: String?,
    private val content: String?,
) : BottomPopupView(context) {
    /**
     * Non-null while a fragment is attached; cleared in onDismiss so addFragment can create a new
     * one.
     */
    private var fragment: AcceptFriendFragment? = null

    override fun onCreate() {
        super.onCreate()
        addFragment()
        // Observed with the popup as lifecycle owner, so the observer lives only as long as the
        // popup does.
        LiveEventBus.get<Boolean>("do_popup_dismiss", Boolean::class.java).observe(this) {
            dismiss()
        }
    }

    override fun onShow() {
        super.onShow()
        addFragment()
    }

    override fun onDismiss() {
        super.onDismiss()
        // A plain commit, not FragmentUtils.remove (which runs it at once): the accept callback
        // still calls requireContext() after it posts do_popup_dismiss.
        fragment?.let {
            (context as BaseActivity).supportFragmentManager.beginTransaction().remove(it)
                .commitAllowingStateLoss()
        }
        fragment = null
    }

    private fun addFragment() {
        if (fragment != null) return
        fragment = AcceptFriendFragment.newInstance(friendAccount, avatar, name, content).also {
            // The popup must be created with a BaseActivity context, otherwise this cast throws.
            FragmentUtils.add((context as BaseActivity).supportFragmentManager, it, R.id.content)
        }
    }

    override fun getMaxHeight(): Int {
        // Caps the popup at 370dp converted to pixels.
        return SizeUtils.dp2px(370f)
    }

    override fun getImplLayoutId(): Int = R.layout.fragment_bottom_popup
}
