package com.ixlavia.im.ui.fragment

import android.content.Context
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.ScreenUtils
import com.ixlavia.base.BaseActivity
import com.ixlavia.im.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView

class FragmentBottomPopup(context: Context) : BottomPopupView(context) {

    private var groupFragment: Fragment? = null

    private fun addGroupFragment() {
        val fragment = CreateGroupFragment.newInstance()
        FragmentUtils.add(
            (context as BaseActivity).supportFragmentManager,
            fragment,
            R.id.content
        )
        groupFragment = fragment
    }

    override fun getImplLayoutId(): Int {
        return R.layout.fragment_bottom_popup
    }

    override fun onCreate() {
        super.onCreate()
        // The fragment is added to the popup's container when the popup is created, and again on
        // a later show after a dismiss removed it; the context must be a BaseActivity or the cast throws.
        addGroupFragment()

        // Observing with this popup as owner ties the subscription to its lifecycle; any value
        // posted on this key closes it.
        LiveEventBus.get("handler_group_dismiss", Boolean::class.java)
            .observe(this) {
                dismiss()
            }
    }

    override fun onShow() {
        super.onShow()
        if (groupFragment == null) {
            addGroupFragment()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        groupFragment?.let { FragmentUtils.remove(it) }
        groupFragment = null
    }

    /**
     * 内容高度
     */
    override fun getMaxHeight(): Int {
        // Caps the popup at 80% of the screen height, so a 2000 px screen allows 1600 px.
        return (ScreenUtils.getScreenHeight() * 0.8f).toInt()
    }
}
