/*
 * Shows SelectCityFragment inside a bottom popup that is at most 80% of the screen height, in the
 * host activity's fragment manager. The popup closes on "handler_group_dismiss", which the
 * fragment posts from its close button and after the final choice. Dismissing removes the fragment
 * and clears the field, so a reopened popup starts again at the first level with a new fragment.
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

class SelectCityPopup(context: Context) : BottomPopupView(context) {

    private var cityFragment: SelectCityFragment? = null

    /**
     * Has no null check of its own. onShow checks cityFragment first, while onCreate calls this
     * directly.
     */
    private fun addCityFragment() {
        val fragment = SelectCityFragment()
        // The cast throws if the context is not a BaseActivity.
        FragmentUtils.add((context as BaseActivity).supportFragmentManager, fragment, R.id.content)
        cityFragment = fragment
    }

    override fun onShow() {
        super.onShow()
        // Skips the add right after onCreate and adds again after a dismiss.
        if (cityFragment == null) addCityFragment()
    }

    override fun onDismiss() {
        super.onDismiss()
        // Removes the fragment and clears the reference, so the next show creates a new one.
        cityFragment?.let { FragmentUtils.remove(it) }
        cityFragment = null
    }

    override fun onCreate() {
        super.onCreate()
        addCityFragment()
        LiveEventBus.get("handler_group_dismiss", Boolean::class.java).observe(this, Observer {
            dismiss()
        })
    }

    override fun getMaxHeight(): Int {
        return (ScreenUtils.getScreenHeight() * 0.8f).toInt()
    }

    override fun getImplLayoutId(): Int = R.layout.fragment_bottom_popup
}
