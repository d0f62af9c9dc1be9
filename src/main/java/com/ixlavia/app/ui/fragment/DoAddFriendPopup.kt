/*
 * Bottom popup that holds a DoAddFriendFragment for one user, at most 320dp tall. The fragment is
 * added when the popup is created or shown and removed when it is dismissed. The popup also closes
 * itself on any do_popup_dismiss event. The context must be a BaseActivity, whose fragment manager
 * holds the fragment.
 */
package com.ixlavia.app.ui.fragment

import android.content.Context
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.SizeUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.AcUserBean
import com.ixlavia.base.BaseActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView

class DoAddFriendPopup : BottomPopupView {
    private val acUserBean: AcUserBean
    private var fragment: DoAddFriendFragment? = null
    constructor(context: Context, acUserBean: AcUserBean) : super(context) {
        this.acUserBean = acUserBean
    }

    override fun onCreate() {
        super.onCreate()
        addFragment()

        // A post from the fragment's close button or from a successful request closes the popup.
        // The posted value is ignored.
        LiveEventBus
            .get("do_popup_dismiss", Boolean::class.java)
            .observe(this, Observer { dismiss() })
    }

    override fun onShow() {
        super.onShow()
        addFragment()
    }

    private fun addFragment() {
        // onCreate and onShow both call this, so the guard keeps one fragment per showing.
        // onDismiss sets the field back to null so that the next show adds a new one.
        if (fragment != null) return
        val fragment = DoAddFriendFragment.newInstance(acUserBean)
        this.fragment = fragment
        // The cast throws ClassCastException when the popup was built with a context that is not a
        // BaseActivity.
        FragmentUtils.add((context as BaseActivity).supportFragmentManager, fragment, R.id.content)
    }

    override fun onDismiss() {
        super.onDismiss()
        fragment?.let { FragmentUtils.remove(it) }
        fragment = null
    }

    override fun getMaxHeight(): Int {
        return SizeUtils.dp2px(320f)
    }

    override fun getImplLayoutId(): Int = R.layout.fragment_bottom_popup
}
