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
    constructor(context: Context, acUserBean: AcUserBean) : super(context) {
        this.acUserBean = acUserBean
    }

    override fun onCreate() {
        super.onCreate()
        val fragment = DoAddFriendFragment.newInstance(acUserBean)
        FragmentUtils.add((context as BaseActivity).supportFragmentManager, fragment, R.id.content)

        LiveEventBus
            .get("do_popup_dismiss", Boolean::class.java)
            .observe(this, Observer { dismiss() })
    }

    override fun getMaxHeight(): Int {
        return SizeUtils.dp2px(320f)
    }

    override fun getImplLayoutId(): Int = R.layout.fragment_bottom_popup
}
