/*
 * Shows the new-contacts layout only; it sets up no views and loads no data.
 */
package com.ixlavia.im.ui

import android.os.Bundle
import com.ixlavia.base.BaseActivity
import com.ixlavia.im.R

class NewContactsActivity:BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_new_contacts
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {

    }


}
