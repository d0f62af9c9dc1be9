/*
 * Hosts RemoveGroupMemberFragment for one group in a bottom popup that is at most 80% of the
 * screen height. The fragment is added on create, removed on dismiss, and added again if the popup
 * is shown after that. A "handler_remove_dismiss" event, which the fragment posts on cancel or
 * after a successful removal, closes the popup.
 */
package com.ixlavia.im.ui.fragment

import android.content.Context
import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.ScreenUtils
import com.ixlavia.base.BaseActivity
import com.ixlavia.im.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView

class RemoveGroupMemberPopup : BottomPopupView {
    var mGroupId: Long? = null
    private var mFragment: Fragment? = null

    /**
     * This constructor leaves mGroupId null, so it must be set before the popup is created;
     * addFragment unwraps it with !! and throws otherwise.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, groupId: Long) : super(context) {
        this.mGroupId = groupId
    }

    override fun getImplLayoutId(): Int {
        return R.layout.fragment_bottom_popup
    }

    override fun onCreate() {
        super.onCreate()
        addFragment()
        LiveEventBus.get("handler_remove_dismiss", Boolean::class.java).observe(this) {
            dismiss()
        }
    }

    override fun onShow() {
        super.onShow()
        if (mFragment == null) addFragment()
    }

    override fun onDismiss() {
        mFragment?.let { FragmentUtils.remove(it) }
        mFragment = null
        super.onDismiss()
    }

    private fun addFragment() {
        val fragment = RemoveGroupMemberFragment.newInstance(mGroupId!!)
        FragmentUtils.add(
            ((context) as BaseActivity).supportFragmentManager,
            fragment,
            R.id.content
        )
        mFragment = fragment
    }

    override fun getMaxHeight(): Int {
        return (ScreenUtils.getScreenHeight() * .8f).toInt()
    }

}
