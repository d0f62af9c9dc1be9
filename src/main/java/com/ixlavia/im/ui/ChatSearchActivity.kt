/*
 * Chat search screen that pages between four search tabs for one conversation: messages, files,
 * media and links. startActivity packs the tab index, friend id and chat type into extras.
 * initView reads them back, builds every fragment with the same friend id and chat type, and binds
 * the pager to the tab layout so that the requested tab opens first.
 */
package com.ixlavia.im.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.base.AppViewPagerAdapter
import com.ixlavia.base.BaseActivity
import com.ixlavia.im.R
import com.ixlavia.im.ui.fragment.ChatSearchFileFragment
import com.ixlavia.im.ui.fragment.ChatSearchLinkFragment
import com.ixlavia.im.ui.fragment.ChatSearchMediaFragment
import com.ixlavia.im.ui.fragment.ChatSearchMessageFragment
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_chat_search.*

/**
 *
 * <p> @description: 消息搜索
 */
class ChatSearchActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_chat_search
    }

    // Index of the tab to open first, matched against the fragment order in initView (0 is
    // messages, 3 is links). It is not range-checked.
    private var tag = 0

    private var mFriendId: String? = null

    private var chatType: Int = 0

    companion object {
        fun startActivity(context: Context, tag: Int, friendId: String?, chatType: Int) {
            val intent = Intent(context, ChatSearchActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("Tag", tag)
            bundle.putString("FriendId", friendId)
            bundle.putInt("ChatType", chatType)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    private val mFragmentList = mutableListOf<Fragment>()

    override fun initView(savedInstanceState: Bundle?) {
        // Without extras, tag, friend id and chat type stay at 0, null and 0, so the message tab
        // opens with a null friend id.
        if (intent.extras != null) {
            tag =  intent.extras!!.getInt("Tag", 0)
            mFriendId = intent.extras!!.getString("FriendId")
            chatType = intent.extras!!.getInt("ChatType", 0)
        }
        titleBar.setListener { _, action, _ ->
            when (action) {
                CommonTitleBar.ACTION_LEFT_BUTTON -> {
                    finish()
                }
            }

        }

        // The order of these four adds fixes each tab's page index, which is what tag selects.
        mFragmentList.add(ChatSearchMessageFragment.newInstance(mFriendId, chatType))
        mFragmentList.add(ChatSearchFileFragment.newInstance(mFriendId, chatType))
        mFragmentList.add(ChatSearchMediaFragment.newInstance(mFriendId, chatType))
        mFragmentList.add(ChatSearchLinkFragment.newInstance(mFriendId, chatType))

        //使用配置实现绑定.
        viewPager.adapter = AppViewPagerAdapter(this@ChatSearchActivity, mFragmentList)
        ViewPager2Delegate(viewPager, tabLayout).run {
            //注意: 一定要放在adapter设置之后
            tabLayout.setupViewPager(this)
            onPageSelected(tag)
            // Both calls run after setupViewPager, so the tab indicator and the pager both move to
            // tag.
            onSetCurrentItem(0, tag)
        }

    }

    override fun initData() {

    }

}
