/*
 * Activity that only inflates the user-card layout; initView and initData are empty.
 */
package com.ixlavia.im.ui

import android.os.Bundle
import com.ixlavia.base.BaseActivity
import com.ixlavia.im.R

class UserCardActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_user_card


    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
    }
}
