/*
 * Shows an about screen: the title bar's left button closes it, two rows open the terms-of-use and
 * privacy URLs from string resources in CustomWebActivity, and a text label shows the app's
 * version name.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.allen.library.SuperTextView
import com.blankj.utilcode.util.AppUtils
import com.ixlavia.app.R
import com.ixlavia.base.BaseActivity
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class AboutEChatActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_about_echat
    }

    /**
     * No data is loaded here; initView fills the whole screen.
     */
    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener{ _: View?, action: Int, _: String? ->
            when (action) {
                // 2: left button of the title bar
                2 -> finish()
            }
        }

        findViewById<SuperTextView>(R.id.stvUse).setOnClickListener {
            val url = getString(R.string.url_use)
            CustomWebActivity.startActivity(this, url)
        }
        findViewById<SuperTextView>(R.id.stvPrivacy).setOnClickListener {
            val url = getString(R.string.url_privacy)
            CustomWebActivity.startActivity(this, url)
        }
        // The version name is read when the view is set up and goes after a fixed prefix, so a
        // version name of 1.2.0 shows as the prefix followed by V1.2.0.
        findViewById<TextView>(R.id.tvVersion).text = "当前版本：V${AppUtils.getAppVersionName()}"
    }
}
