/*
 * Screen for adding contacts that only inflates its layout and leaves view setup and data loading
 * empty.
 */
package com.ixlavia.im.ui

import android.os.Bundle
import com.ixlavia.base.BaseActivity
import com.ixlavia.im.R

/**
 *
 * <p> @description: 添加联系人
 */

class AddNewContactsActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_add_new_contacts
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {

    }

}
