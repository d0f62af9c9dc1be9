/*
 * Shows ReGroupNameFragment inside a bottom popup and passes it the group id and name. The
 * fragment is added to the host activity's fragment manager when the popup is created and removed
 * on dismiss. If the popup is shown again after that, the fragment is added again. A
 * "handler_group_dismiss" event closes the popup.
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

class ReGroupNamePopup(context: Context, val groupId: String?, val groupName: String?) :
    BottomPopupView(context) {

    private var mFragment: Fragment? = null

    override fun getImplLayoutId(): Int {
        return R.layout.fragment_bottom_popup
    }

    override fun onCreate() {
        super.onCreate()
        addFragment()
        LiveEventBus.get("handler_group_dismiss", Boolean::class.java).observe(this) {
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
        val fragment = ReGroupNameFragment.newInstance(groupId, groupName)
        // The context must be a BaseActivity, or this cast throws ClassCastException.
        FragmentUtils.add(
            ((context) as BaseActivity).supportFragmentManager,
            fragment,
            R.id.content
        )
        mFragment = fragment
    }

    override fun getMaxHeight(): Int {
        // Caps the popup at 80% of the screen height; for example, a 2000 px screen gives 1600.
        return (ScreenUtils.getScreenHeight() * .8f).toInt()
    }
}
