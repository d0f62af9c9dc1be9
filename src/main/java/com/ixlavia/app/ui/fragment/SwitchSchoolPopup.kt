/*
 * Hosts SwitchSchoolFragment in a side drawer 85% of the screen wide, and dismisses itself when 4
 * is posted on the close_show bus key.
 */
package com.ixlavia.app.ui.fragment

import android.content.Context

import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.ScreenUtils
import com.ixlavia.app.R
import com.ixlavia.base.BaseActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.DrawerPopupView

/*----------------------------------------------------------------
 *侧栏滑动弹窗，作为切换高校fragment的容器
 *----------------------------------------------------------------*/
class SwitchSchoolPopup(context: Context) : DrawerPopupView(context) {

    override fun onCreate() {
        super.onCreate()
        // The context must be a BaseActivity: the fragment is added through that activity's
        // fragment manager into R.id.content.
        FragmentUtils.add((context as BaseActivity).supportFragmentManager, SwitchSchoolFragment(), R.id.content)
        LiveEventBus.get("close_show", Int::class.java).observe(this){
            it?.let {
                // Null and any value other than 4 are ignored.
                if (it==4){
                    dismiss()
                }
            }
        }
    }

    override fun getMaxWidth(): Int {
        return (ScreenUtils.getScreenWidth() * 0.85f).toInt()
    }

    override fun getImplLayoutId(): Int =
        R.layout.fragment_bottom_popup
}
