/*
 * A bottom sheet that adds SchoolApplyFragment into its content container and dismisses itself
 * when "close_show" carries 2 or 3. The fragment goes into the activity's fragment manager, so the
 * context must be a BaseActivity. The height is capped at half the screen.
 */
package com.ixlavia.app.ui.fragment

import android.content.Context
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.ScreenUtils
import com.ixlavia.app.R
import com.ixlavia.base.BaseActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView

class SchoolApplyPopup(
    context: Context,
    val tenantId: String?,
    val tenantName: String?,
) : BottomPopupView(context) {

    override fun onCreate() {
        super.onCreate()
        FragmentUtils.add((context as BaseActivity).supportFragmentManager,
            SchoolApplyFragment.newInstance(tenantId, tenantName), R.id.content)
        LiveEventBus.get("close_show", Int::class.java)
            .observe(this, {
            if(it == 2 || it == 3){
                dismiss()
            }
        })
    }

    override fun getMaxHeight(): Int {
        // For example, a screen 2000 pixels high gives a cap of 1000 pixels.
        return (ScreenUtils.getScreenHeight() * 0.5f).toInt()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.fragment_bottom_popup
    }
}
