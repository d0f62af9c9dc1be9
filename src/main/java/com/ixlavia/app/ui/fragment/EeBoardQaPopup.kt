/*
 * Shows a bottom sheet, at most 80% of screen height, with an EeBoardQaFragment placed in
 * R.id.content. The fragment is added when the popup is created or shown, guarded by qaFragment,
 * and removed on dismiss. A post on "qa_add_dismiss", sent by the fragment's close icon, dismisses
 * the popup.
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

class EeBoardQaPopup(context: Context) : BottomPopupView(context) {
    private var qaFragment: EeBoardQaFragment? = null

    override fun getImplLayoutId(): Int {
        return R.layout.fragment_bottom_popup
    }

    override fun getMaxHeight(): Int {
        // Example: a 1600 px screen gives 1280.
        return (ScreenUtils.getScreenHeight() * 0.8f).toInt()
    }

    override fun onCreate() {
        super.onCreate()
        addQaFragment()
        LiveEventBus.get("qa_add_dismiss", Boolean::class.java)
            .observe(this, Observer {
                dismiss()
            })

    }

    override fun onShow() {
        super.onShow()
        addQaFragment()
    }

    private fun addQaFragment() {
        // Stops a second add when onShow follows onCreate.
        if (qaFragment != null) return
        val fragment = EeBoardQaFragment()
        qaFragment = fragment
        // Casting context to BaseActivity means this popup must be built with such an activity.
        FragmentUtils.add((context as BaseActivity).supportFragmentManager,fragment,R.id.content);
    }

    override fun onDismiss() {
        super.onDismiss()
        qaFragment?.let { FragmentUtils.remove(it) }
        // Resetting to null makes the next show add a fresh fragment.
        qaFragment = null
    }
}
