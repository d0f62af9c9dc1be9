/*
 * Shows a bottom popup, capped at 180 dp, that hosts a CreateGroupTeamNameFragment in its content
 * container. The fragment is added on create or show and removed on dismiss, and posts on either
 * of two LiveEventBus keys close the popup.
 */
package com.ixlavia.app.ui.fragment

import android.content.Context
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.SizeUtils
import com.ixlavia.app.R
import com.ixlavia.base.BaseActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView

class CreateGroupTeamNamePopup(context: Context): BottomPopupView(context){
    /**
     * Remembers the added fragment so that only one is added while the popup is open; it is reset
     * on dismiss so the next show adds a new one.
     */
    private var nameFragment: CreateGroupTeamNameFragment? = null

    override fun getMaxHeight(): Int {
        return (SizeUtils.dp2px( 180f))
    }

    override fun getImplLayoutId(): Int {
        return R.layout.fragment_bottom_popup
    }

    override fun onCreate() {
        super.onCreate()
        addNameFragment()

        // The posted value is ignored, so any post dismisses the popup.
        LiveEventBus.get("do_popup_dismiss", Boolean::class.java)
            .observe(this, Observer {

            dismiss()

        })

        LiveEventBus.get("do_create_group_team", String::class.java)
            .observe(this, Observer {
                dismiss()
            })


    }

    override fun onShow() {
        super.onShow()
        addNameFragment()
    }

    private fun addNameFragment() {
        // Both onCreate and onShow call this, so the guard stops the first show from adding a
        // second fragment.
        if (nameFragment != null) return
        val fragment = CreateGroupTeamNameFragment()
        nameFragment = fragment
        // The context must be a BaseActivity, or the cast throws ClassCastException.
        FragmentUtils.add(
            (context as BaseActivity).supportFragmentManager,
            fragment,
            R.id.content
        )
    }

    override fun onDismiss() {
        super.onDismiss()
        nameFragment?.let { FragmentUtils.remove(it) }
        nameFragment = null
    }

}
