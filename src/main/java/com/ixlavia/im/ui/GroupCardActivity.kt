/*
 * Business card screen that only inflates its layout; view setup and data loading are left empty.
 */
package com.ixlavia.im.ui

import android.os.Bundle
import com.ixlavia.base.BaseActivity
import com.ixlavia.im.R

/**
 *
 * <p> @description: 名片
 */
class GroupCardActivity : BaseActivity(){
    override fun setLayoutId(): Int {
        return R.layout.activity_group_card
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {

    }

}
