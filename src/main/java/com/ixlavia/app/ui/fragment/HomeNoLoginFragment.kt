/*
 * Inflates fragment_home_no_login and makes a tap on llNoLogin call WebMutualUtils.goLogin(); the
 * fragment loads no data.
 */
package com.ixlavia.app.ui.fragment

import android.view.View
import com.ixlavia.app.R
import com.ixlavia.app.util.WebMutualUtils
import com.ixlavia.base.BaseFragment

/**
 * Shown in place of a tab's content while nobody is logged in: a hint and a button to the login
 * screen. The host swaps it out on the "login_logout" event.
 */
class HomeNoLoginFragment : BaseFragment() {

    override fun setLayoutResId(): Int = R.layout.fragment_home_no_login

    override fun initView() {
        requireView().findViewById<View>(R.id.llNoLogin).setOnClickListener {
            WebMutualUtils.goLogin()
        }
    }

    override fun initData() {
    }
}
