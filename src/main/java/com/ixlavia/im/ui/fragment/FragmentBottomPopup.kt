package com.ixlavia.im.ui.fragment

import android.content.Context
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.ScreenUtils
import com.ixlavia.base.BaseActivity
import com.ixlavia.im.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView

class FragmentBottomPopup(context: Context) : BottomPopupView(context) {


    override fun getImplLayoutId(): Int {
        return R.layout.fragment_bottom_popup
    }

    override fun onCreate() {
        super.onCreate()
        // The fragment is added to the popup's container when the popup is created; the context
        // must be a BaseActivity or the cast throws.
        FragmentUtils.add(
            (context as BaseActivity).supportFragmentManager,
            CreateGroupFragment.newInstance(),
            R.id.content
        )

        // Observing with this popup as owner ties the subscription to its lifecycle; any value
        // posted on this key closes it.
        LiveEventBus.get("handler_group_dismiss", Boolean::class.java)
            .observe(this) {
                dismiss()
            }
    }

    /**
     * 内容高度
     */
    override fun getMaxHeight(): Int {
        // Caps the popup at 80% of the screen height, so a 2000 px screen allows 1600 px.
        return (ScreenUtils.getScreenHeight() * 0.8f).toInt()
    }
}
