/*
 * Displays a tip screen whose exits are the title bar's left button and sbDone, and both of them
 * open BindCompanyStatusActivity and finish this one. The hardware back key is consumed.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import android.view.KeyEvent
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.base.BaseActivity
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_join_company_tip.*

class JoinCompanyTipActivity : BaseActivity() {

    override fun setLayoutId() = R.layout.activity_join_company_tip

    // The back key is swallowed on this screen
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                // Finishing right after the start removes this screen from the back stack, so
                // returning from BindCompanyStatusActivity does not land here again.
                ActivityUtils.startActivity(BindCompanyStatusActivity::class.java)
                finish()
            }
        }
        sbDone.setOnClickListener {
            ActivityUtils.startActivity(BindCompanyStatusActivity::class.java)
            finish()
        }
    }

    override fun initData() {

    }
}
