/*
 * Hosts one message list screen whose kind comes from an integer Type extra. The companion
 * launcher packs the type, and initView sets the title bar text from it. It then places a
 * HomeSystemMessageFragment for that type into the message_content container. The left title
 * button closes the screen.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FragmentUtils
import com.ixlavia.app.R
import com.ixlavia.app.ui.fragment.HomeSystemMessageFragment
import com.ixlavia.base.BaseActivity
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_home_system_message.*

class HomeSystemMessageActivity : BaseActivity() {

    // Read lazily on first use in initView. It needs the extras bundle that startActivity below
    // sets, because !! throws when there are no extras, and a bundle without the key yields 0.
    private val mType by lazy { intent.extras!!.getInt("Type") }

    override fun setLayoutId(): Int = R.layout.activity_home_system_message

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setListener { v, action, extra ->
            when (action) {
                CommonTitleBar.ACTION_LEFT_BUTTON ->
                    finish()
            }
        }

        // Types 2 to 8 each get a title: 4 and 5 share one, and 3 and 8 share another. Any other
        // value, including 0, leaves the title bar text unchanged.
        when (mType) {
            2 -> titleBar.centerTextView.text = "云校消息"
            3 -> titleBar.centerTextView.text = "待办"
            4 -> titleBar.centerTextView.text = "系统消息"
            5 -> titleBar.centerTextView.text = "系统消息"
            6 -> titleBar.centerTextView.text = "学校服务消息"
            7 -> titleBar.centerTextView.text = "提醒"
            8 -> titleBar.centerTextView.text = "待办"
        }

        // The fragment takes the type as a string, e.g. 7 becomes "7". It is added only on a
        // fresh start; after a restore the fragment manager brings back the existing one.
        if (savedInstanceState == null) {
            FragmentUtils.add(supportFragmentManager,HomeSystemMessageFragment.newInstance(mType.toString()),R.id.message_content)
        }
    }

    override fun initData() {
    }

    companion object {
        /**
         * Launching through this method guarantees the Type extra that mType needs; the context is
         * used only to build the intent.
         */
        fun startActivity(context: Context, type: Int) {
            val intent = Intent(context, HomeSystemMessageActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("Type", type)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }
}
