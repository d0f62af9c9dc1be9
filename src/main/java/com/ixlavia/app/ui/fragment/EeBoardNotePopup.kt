/*
 * Shows a bottom sheet, at most 80% of screen height, that hosts an EeBoardNoteFragment in
 * R.id.content. The fragment is added on create or show, tracked in noteFragment so it is added
 * once, and removed on dismiss. The fragment's close icon posts on "close_note_success", and this
 * popup dismisses itself when it sees that event.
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

class EeBoardNotePopup(context: Context) : BottomPopupView(context) {
    private var noteFragment: EeBoardNoteFragment? = null

    override fun getImplLayoutId(): Int {
        return R.layout.fragment_bottom_popup
    }

    override fun getMaxHeight(): Int {
        // Example: 1920 px of screen height gives 1536.
        return (ScreenUtils.getScreenHeight() * 0.8f).toInt()
    }

    override fun onCreate() {
        super.onCreate()
        addNoteFragment()

        // The observer is bound to the popup as lifecycle owner, so it stops once the popup's
        // lifecycle ends.
        LiveEventBus.get("close_note_success", Boolean::class.java)
            .observe(this, Observer {
                dismiss()
            })


    }

    override fun onShow() {
        super.onShow()
        addNoteFragment()
    }

    private fun addNoteFragment() {
        if (noteFragment != null) return
        val fragment = EeBoardNoteFragment()
        noteFragment = fragment
        // Works only when context is a BaseActivity; any other context fails the cast.
        FragmentUtils.add((context as BaseActivity).supportFragmentManager,fragment,R.id.content);
    }

    override fun onDismiss() {
        super.onDismiss()
        noteFragment?.let { FragmentUtils.remove(it) }
        // The next onShow then creates a new fragment instead of reusing the removed one.
        noteFragment = null
    }
}
