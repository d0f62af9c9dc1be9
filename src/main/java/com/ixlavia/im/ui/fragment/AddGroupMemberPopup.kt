/*
 * Shows a bottom popup whose content area holds an add-group-member fragment. The fragment is
 * attached when the popup is created or shown and removed on dismiss, and a bus event can close
 * the popup from elsewhere.
 */
package com.ixlavia.im.ui.fragment

import android.content.Context

import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.ScreenUtils
import com.ixlavia.base.BaseActivity
import com.ixlavia.im.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView

class AddGroupMemberPopup : BottomPopupView {
    var mGroupId: Long? = null
    var mHostType: String? = null
    private var mTargetFragment: AddGroupMemberFragment? = null
    constructor(context: Context) : super(context)
    constructor(context: Context, groupId: Long, hostType: String?) : super(context) {
        mGroupId = groupId
        mHostType = hostType
    }

    override fun getImplLayoutId(): Int {
        return R.layout.fragment_bottom_popup
    }

    /**
     * Needs mGroupId to be set, as the three-argument constructor does, or the !! throws. The
     * context must be a BaseActivity, whose fragment manager holds the fragment.
     */
    override fun onCreate() {
        super.onCreate()
        var activity = context as BaseActivity
        val targetFragment = AddGroupMemberFragment.newInstance(mGroupId!!, mHostType)
        FragmentUtils.add(activity.supportFragmentManager, targetFragment, R.id.content)
        mTargetFragment = targetFragment
        // 收到关闭事件时关闭弹窗
        LiveEventBus.get("handler_add_dismiss", Boolean::class.java).observe(this, {
            dismiss()
        })
    }

    /**
     * Dismissing clears mTargetFragment, so showing the popup again attaches a fresh fragment.
     * While onCreate's fragment is still set, nothing is added.
     */
    override fun onShow() {
        super.onShow()
        if (mTargetFragment == null) {
            val targetFragment = AddGroupMemberFragment.newInstance(mGroupId!!, mHostType)
            FragmentUtils.add((context as BaseActivity).supportFragmentManager, targetFragment, R.id.content)
            mTargetFragment = targetFragment
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        mTargetFragment?.let { FragmentUtils.remove(it) }
        mTargetFragment = null
    }

    /**
     * Caps the popup at 80% of the screen height. For example, a 2000 px screen gives 1600.
     */
    override fun getMaxHeight(): Int {
        return (ScreenUtils.getScreenHeight() * 0.8f).toInt()
    }
}
