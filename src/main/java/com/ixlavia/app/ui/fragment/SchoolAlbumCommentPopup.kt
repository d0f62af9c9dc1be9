/*
 * Bottom popup that hosts a SchoolAlbumCommentFragment for the given id inside R.id.content,
 * capped at 80% of the app screen height. The fragment is added when the popup is created or shown
 * and removed when it is dismissed. The fragment's close button reaches this popup by posting on
 * "do_popup_dismiss".
 */
package com.ixlavia.app.ui.fragment

import android.content.Context

import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.ScreenUtils
import com.ixlavia.app.R
import com.ixlavia.base.BaseActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView

class SchoolAlbumCommentPopup(context: Context, val id: String?) : BottomPopupView(context) {
    private var commentFragment: SchoolAlbumCommentFragment? = null

    override fun onCreate() {
        super.onCreate()
        addCommentFragment()
        LiveEventBus.get("do_popup_dismiss", Boolean::class.java).observe(this, {
            dismiss()
        })
    }

    override fun onShow() {
        super.onShow()
        addCommentFragment()
    }

    private fun addCommentFragment() {
        // Both onCreate and onShow call this, and the null check keeps the fragment from being
        // added twice.
        if (commentFragment != null) return
        val fragment = SchoolAlbumCommentFragment.newInstance(id)
        commentFragment = fragment
        FragmentUtils.add(
                (context as BaseActivity).supportFragmentManager,
                fragment,
                R.id.content
        )
    }

    override fun onDismiss() {
        super.onDismiss()
        // Removing the fragment and clearing the field lets the next show add a fresh fragment
        // that starts again from page 1.
        commentFragment?.let { FragmentUtils.remove(it) }
        commentFragment = null
    }

    override fun getMaxHeight(): Int {
        // For example, a 2000 px app screen height gives a maximum of 1600 px.
        return (ScreenUtils.getAppScreenHeight() * 0.8).toInt()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.fragment_bottom_popup
    }


}
